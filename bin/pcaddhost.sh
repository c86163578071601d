#!/bin/sh
# pcaddhost.sh [-r<response file>] <hostname, or with -r a file of hostnames one a line>
# Sets up $AM_HOME/pc/<hostname> with its own proxyserverctrl_j2ee.sh and etc/proxy.properties,
# from the ones of this install. Runs from this bin folder.
cd "$(dirname "$0")" || exit 1
JAVA_HOME=$(sed -n 's/^JAVA_HOME=//p' proxyserverctrl_j2ee.sh)
"$JAVA_HOME/bin/java" -cp ../target/classes com.ibm.tivoli.proxy.PoxyAddHost "$@"
