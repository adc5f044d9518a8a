package app.timing;

import java.net.InetAddress;

public class ServerAddressHolder {
   /**
    * Target of every request. It is null when the host lookup failed.
    */
   static InetAddress address;
   /**
    * UDP port of the broadcast server, from the settings.
    */
   static int port;
}
