/*
 * Named thread that runs one BroadcastClient's endless receive loop by delegating to its run.
 */
package app.timing;

final class BroadcastClientThread extends Thread {
   private BroadcastClient client;

   BroadcastClientThread(String name, BroadcastClient client) {
      super(name);
      this.client = client;
   }

   @Override
   public final void run() {
      this.client.run();
   }
}
