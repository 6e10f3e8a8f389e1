/*
 * Entry point: given any argument it runs OkeyClientFrame.main, otherwise it relaunches this class
 * with the argument "start" and a preset classpath, ignoring launch failures.
 */
package client;

import clientx.OkeyClientFrame;

public class Client
{
  public static void main(String[] args) 
  {
    System.out.println();
    if (args.length > 0) {
      OkeyClientFrame.main(args);
    }
    else {
      try {
        Runtime.getRuntime().exec("jre/bin/jrew -cp .;ice_registry.jar;okey.jar client.Client start");
      }
      catch (Exception e) {}
    }
  }
  
}
