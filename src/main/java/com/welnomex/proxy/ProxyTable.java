/*
 * Keeps the proxy server's registry of services in five maps guarded by the object's lock, since
 * every public method except the constructors is synchronized. A service's stub, its
 * ServiceAttribute and its ping failure count share one component ID key and are added and removed
 * together by putService() and removeService(). Proxies are keyed by service name and
 * availability-manager data by component ID, each in its own map with separate put, get and remove
 * methods. getAllServices() pairs stubs with attributes into a ServiceProxyList, and clear()
 * empties and drops every map, after which the table cannot be used.
 */
package com.welnomex.proxy;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.util.HashMap;
import java.util.Set;

/**
 *The proxy server uses a hashtable to keep the rmi depository info(rmi port
 * and octigate ID) for services. The key in the hash map is the component ID.
 * The service table is used to take care of the situations of service
 * reregistration
 */
public class ProxyTable
 implements Serializable, ProxyConstants {
    
    //Instance variables declarations
    private HashMap _serviceTable;   //this map is for fast service search
    /**
     * Same keys as _serviceTable; getAllServices() reads the attribute here for each stub key.
     */
    private HashMap _attrTable;      //the parallel to _serviceTable
    /**
     * Keyed by service name, not component ID, so removeService() and removeAllServices() leave it
     * alone.
     */
    private HashMap _proxyTable;     //the service name and proxy map
    /**
     * Integer counts per component ID; putService() resets an entry to 0.
     */
    private HashMap _pingFailureCountTable;   // Ping failure count table
    /**
     * Changed only by its own put and remove methods and by clear().
     */
    private HashMap _avmDataTable;   // Availability manager data hashmap

    /**
     * Transient, so a deserialized table has no logger.
     */
    private transient Log _logger;
    private static final String CLASS = ProxyTable.class.getName();         
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)85   1.4   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ProxyTable.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 10/1/06 16:01:00\n";    


    /**
     * Default constructor.
     */
    public ProxyTable() {
        final String METHOD = "ProxyTable()";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
        }
        _serviceTable = new HashMap();
        _attrTable = new HashMap();   
        _proxyTable = new HashMap();
        _pingFailureCountTable = new HashMap();
        _avmDataTable = new HashMap();
        _logger = new Log(getClass());
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
        }
    }
    
    /**
     * Creates the tables with the given initial capacity.
     */
    public ProxyTable(int initialCapacity) {
        // Passes the same initial capacity to all five maps.
        final String METHOD = "ProxyTable(int initialCapacity)";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
        }
        _serviceTable = new HashMap(initialCapacity);
        _attrTable = new HashMap(initialCapacity);   
        _proxyTable = new HashMap(initialCapacity);
        _pingFailureCountTable = new HashMap(initialCapacity);
        _avmDataTable  = new HashMap(initialCapacity);
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
        }
    }

    /**
     * Registers a service under the component ID of its attribute.
     */
    public synchronized void putService(ServiceAttribute attr, Object object) {
        final String METHOD = "putService(ServiceAttribute attr, Object object)";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
        }
        // attr must not be null. A null or empty component ID is skipped silently; an ID already
        // present has its stub and attribute replaced and its ping failure count reset to 0, which
        // is how re-registration works.
        String id = attr.getComponentID();
        if (id != null && id.length() != 0) {
            _serviceTable.put(id, object);
            _attrTable.put(id, attr);
            _pingFailureCountTable.put(id, new Integer(0));
            if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
                TRC_LOGGER.log(LogLevel.DEBUG_MIN,
                               this, METHOD,
                               "Added the service "  + id);
            }
        }
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
        }
   }

   /**
    * Put the availability manager data into the availability manager data hashmap.
    */
   public synchronized void putAVMData(String componentID, Object avmData) {
       // Null IDs are ignored, while a null avmData is stored as a value.
       if (componentID != null) {
          _avmDataTable.put(componentID, avmData);
       }
   }

   public synchronized void putProxy(final ServiceAttribute sAttr,
                                     final Object proxy) {
      // Keyed by service name, so a second proxy with the same name replaces the first; a null
      // name is ignored.
      final String serviceName = sAttr.getServiceName();
      if (serviceName != null) {
         _proxyTable.put(serviceName, proxy);
      }
   }
   
   /**
    * Return the service for the given octigate ID.
    *
    * @param id the octigate ID
    * @return the service object registered for the ID.
    */
   public synchronized Object getService(String id) {
     // A null ID and an unknown ID both give null.
     if (id != null) {
        return _serviceTable.get(id);
     }
     return null;
   }

   /**
    * Get all the services which have been registered.
    *
    * @return a list of  ServiceProxy
    */
   public synchronized ServiceProxyList getAllServices() {
      final String METHOD = "getAllServices()";
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
         TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
      }
      // Keys and stubs come from a shallow clone of the stub map, while each attribute is read
      // from the live _attrTable.
      HashMap clone = (HashMap) _serviceTable.clone();
      Set keySet = clone.keySet();
      if (keySet == null) return null;
      Object[] arrayObject = keySet.toArray();
      if (arrayObject == null) return null;
      ServiceProxyList serviceProxyList = new ServiceProxyList();
      ServiceProxy serviceProxy = null;
      ServiceAttribute attr = null;
      
      for (int i = 0; i < arrayObject.length; i++) {
         attr = (ServiceAttribute) _attrTable.get(arrayObject[i]);
         if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.log(LogLevel.DEBUG_MAX,
                           this, METHOD, "ServiceAttribute is " + attr);
         }
         // Every stored stub must be a MarshalledObject or the cast throws ClassCastException. An
         // ID with no attribute gives a ServiceProxy with a null attribute; the third argument is
         // null for every entry.
         serviceProxy =
                 new ServiceProxy((MarshalledObject) clone.get(arrayObject[i]),
            attr, null);
         serviceProxyList.add(serviceProxy);
      }
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
         TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD, serviceProxyList);
      }
      return serviceProxyList;
   }
   
   /**
    * Remove all registered service information.
    */
   public synchronized void removeAllServices() {
      final String METHOD = "removeAllServices()";
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
         TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
      }
      // Clears only the three component-ID maps; proxies and availability-manager data are kept.
      _serviceTable.clear();
      _attrTable.clear();
      _pingFailureCountTable.clear();
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
         TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
      }
   }
   
   public synchronized Object getProxy(final String serviceName) {
      if (serviceName != null) {
         return _proxyTable.get(serviceName);
      }
      return null;
   }
   
   public synchronized ServiceAttribute getServiceAttribute(String id) {
     if (id != null) {
        return (ServiceAttribute) _attrTable.get(id);
     }
     return null;
   }

   public synchronized int getPingFailureCount(String id) {
      // Gives 0 for a null or unknown ID as well as for a stored count of 0, so callers cannot
      // tell these cases apart.
      if (id != null) {
         Integer pingFailureCount =
                 (Integer) _pingFailureCountTable.get(id);
         if (pingFailureCount != null) return pingFailureCount.intValue();
      }
      return 0;
   }

   /**
    * Get the availability manager data for the specified octigate ID
    *
    * @param octigateId the octigate ID
    * @return asociated availability manager data
    */
   public synchronized Object getAVMData(String octigateId) {
      if (octigateId != null) {
         return _avmDataTable.get(octigateId);
      }
      return null;
   }

   public synchronized void updatePingFailureCount(String id,
        int pingFailureCount) {
      // Stores the count even for an ID never registered through putService(); the ID is not
      // checked against the stub map.
      if (id != null) {
         _pingFailureCountTable.put(id, new Integer(pingFailureCount));
      }
   }

   public synchronized void removeService(String id) {
     final String METHOD = "removeService(String octigateId)";
     if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
        TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
     }
     // Removes the stub, attribute and failure count; proxy and availability-manager entries must
     // be removed separately with removeProxy() and removeAVMData().
     if (id != null) {
        _serviceTable.remove(id);   
        _attrTable.remove(id);
        _pingFailureCountTable.remove(id);
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
           TRC_LOGGER.log(LogLevel.DEBUG_MIN,
                          this, METHOD,
                          "removed the service "  + id);
        }           
     }
     if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
        TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
     }
   }
   
   public synchronized void removeProxy(String serviceName) {
      if (serviceName != null) _proxyTable.remove(serviceName);
   }

   /**
    * Remove the availability manager data for specified octigate ID
    *
    * @param octigateId the octigate ID
    */
   public synchronized void removeAVMData(String octigateId) {
      if (octigateId != null) {
         _avmDataTable.remove(octigateId);
      }
   }

    public synchronized void clear() {
      final String METHOD = "clear()";

        if (TRC_LOGGER.isLogging (LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.entry (LogLevel.DEBUG_MIN, 
                              this, METHOD);
        }

        // The null checks let clear() run twice; after the first call every other method reaches a
        // null map and throws NullPointerException, so the table must not be reused.
        if (_serviceTable != null) {
            _serviceTable.clear();
        }
        if( _attrTable != null) {
            _attrTable.clear();
        }
        if ( _proxyTable != null ) {
          _proxyTable.clear();
        }

        if (_pingFailureCountTable != null) {
            _pingFailureCountTable.clear();
        }
        if (_avmDataTable != null) {
            _avmDataTable.clear();
        }

        // drop our references
        _serviceTable =  null;
        _attrTable = null;
        _proxyTable =  null;
        _pingFailureCountTable =  null;
        _avmDataTable = null;

        if (TRC_LOGGER.isLogging (LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.exit (LogLevel.DEBUG_MIN, 
                             this, METHOD);
        }
    }
}
