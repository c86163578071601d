/*
 * Copies three values from a controller data object of any class (its component id, enabled flag
 * and modification level) by calling its getters through reflection. The constructor reads
 * everything once, and the getters and toString only return those copies. The wrapper therefore
 * stays usable and serializable without the source class.
 */
package com.welnomex.proxy;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

public class ControllerAVMDataWrapper implements Serializable, Cloneable {

    public static final String COPYRIGHT =
  "Licensed Materials - Property of Example Vendor\n\n" +
  "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
  "@(#)76   1.3   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ControllerAVMDataWrapper.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 10/1/06 15:59:18\n";

      private String _probeId;
      private boolean _probeEnabled;
      private int _modLevel;

      /**
       * These are transient because Method is not serializable; after deserialization they are
       * null while the copied values remain.
       */
      private transient Method _meth_getComponentID;
      private transient Method _meth_isProbeEnabled;
      private transient Method _meth_getModLevel;

      public ControllerAVMDataWrapper(Object avmData)
	throws RemoteException {

	  // Get the probe component id, probe enabled flag, and current data
	  // modification level from the ControllerAVMData
	  Class clazz = avmData.getClass();
	  // A missing getter, a failed invocation or a result of the wrong type becomes a
	  // RemoteException; a null avmData fails earlier, at getClass(), with a NullPointerException.
	  try {
	      // Get reference to ControllerAVMData methods
	      _meth_getComponentID = clazz.getMethod("getComponentID", null);
	      _meth_isProbeEnabled = clazz.getMethod("isProbeEnabled", null);
	      _meth_getModLevel = clazz.getMethod("getModLevel", null);

	      // Invoke the methods and store the results
	      _probeId = (String)_meth_getComponentID.invoke(avmData, null);
	      // Unboxing assumes non-null results; a null return throws NullPointerException, which
	      // the catch also wraps.
	      _probeEnabled = ((Boolean)_meth_isProbeEnabled.invoke(avmData, null)).booleanValue();
	      _modLevel = ((Integer)_meth_getModLevel.invoke(avmData, null)).intValue();
	  }
	  catch (Exception exc)
	  {
	      throw new RemoteException("Failed to get ControllerAVMData", exc);
	  }
      }

      public final String getProbeId() {
	  return _probeId;
      }

      public final boolean isProbeEnabled() {
	  return _probeEnabled;
      }

      public final int getModLevel() {
	  return _modLevel;
      }

      public String toString() {
	  return new StringBuffer().append("ProbeId=").
	      append(_probeId)
	      .append(", mod level=")
	      .append(_modLevel)
	      .append(", enabled =")
	      .append(_probeEnabled).toString();
      }
}
