/*
 * Without arguments, relaunches itself through the bundled JRE with the argument start, which then
 * reaches OkeyClientFrame.main.
 */
package client;

import clientx.OkeyClientFrame;

public class Client{
	public static void main(String[] args){
		System.out.println();
		if(args.length>0){
		  OkeyClientFrame.main(args);
		}else{
		  try{
		    Runtime.getRuntime().exec("jre/bin/jrew -cp .;ice_registry.jar;okey8-gunbatimi.jar client.Client start");
		  }catch(Exception e){}
		}
	}
}
