/*
 * Runs the server's receive loop on whichever thread executes this task, and returns only when
 * that loop returns.
 */
package telemetry;

public final class GameUpdateTask implements Runnable
{
    private F1Server target;

    public GameUpdateTask(F1Server server)
    {
        this.target = server;
    }

    @Override
    public final void run()
    {
        target.receiveLoop();
    }
}
