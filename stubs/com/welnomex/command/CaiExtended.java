/*
 * Stand-in for the data collector's extended command agent interface
 * (com.welnomex.command.CaiExtended), which cannot be had.
 */
package com.welnomex.command;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

public interface CaiExtended extends cai {

    Set returnData(String functionRequired, Map parameters) throws RemoteException;
}
