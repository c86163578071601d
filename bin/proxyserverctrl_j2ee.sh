#!/bin/sh
# Port consolidator control: proxyserverctrl_j2ee.sh start|stop|ping|list|delete|msg <level>|trace <level>
# pcaddhost.sh reads the KEY=value lines below as its defaults and rewrites them in per-host copies.
AM_HOME=/opt/welnomex/proxy
TK_HOME=/opt/welnomex/proxy
JAVA_HOME=/usr/lib/jvm/java-17-openjdk-amd64
PROXY_PORT=9121
JAVA_RMI_SERVER_HOSTNAME=localhost
"$JAVA_HOME/bin/java" -Dam.home="$AM_HOME" -Dproxy.rmi.port=$PROXY_PORT -Djava.rmi.server.hostname=$JAVA_RMI_SERVER_HOSTNAME -cp "$AM_HOME/target/classes" com.welnomex.proxy.Server "$@"
