#!/bin/bash
# Starts Galtavel under Equinox from product/target/plugins (built by `mvn install`).
# Usage: ./run.sh [--standins] [extra Eclipse args]      (needs DISPLAY; headless: xvfb-run -a ./run.sh)
# --standins: the stubs/ stand-ins in place of an Oracle and a MongoDB server (see README).
# GALTAVEL_RUN_DIR: configuration and workspace (default product/target/run);
# GALTAVEL_EXTRA_PLUGINS: more bundle jars; GALTAVEL_APPLICATION: another application id.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS="$HERE/product/target/plugins"
RUN="${GALTAVEL_RUN_DIR:-$HERE/product/target/run}"
APP="${GALTAVEL_APPLICATION:-com.dell.galtavel.ui.rcp.macos.application}"
PRODUCT=com.dell.galtavel.ui.rcp.macos.product
CONF="$RUN/configuration"
mkdir -p "$CONF" "$RUN/workspace"

STANDINS=""
if [ "${1:-}" = "--standins" ]; then
  shift
  STANDINS=$(ls "$HERE"/product/target/standins/*.jar)
  if ! (exec 3<>/dev/tcp/127.0.0.1/27017) 2>/dev/null; then
    java -cp "$HERE/stubs/mongo-standin/target/classes:$HERE/stubs/mongo-standin/target/lib/*" galtavel.stubs.MongoStandIn &
    trap "kill $! 2>/dev/null" EXIT
  fi
fi

OSGI_JAR=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER_JAR=$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)
bundles=""
for jar in "$PLUGINS"/*.jar $STANDINS ${GALTAVEL_EXTRA_PLUGINS:-}; do
  case "$(basename "$jar")" in
    oracle.jdbc-[0-9]*) [ -n "$STANDINS" ] && continue; entry="reference:file:$jar" ;;
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*)
                                entry="reference:file:$jar@2:start" ;;
    org.eclipse.core.runtime-*) entry="reference:file:$jar@start" ;;
    *)                          entry="reference:file:$jar" ;;
  esac
  bundles="${bundles:+$bundles,}$entry"
done

cat > "$CONF/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$OSGI_JAR
eclipse.application=$APP
eclipse.product=$PRODUCT
eclipse.consoleLog=true
osgi.clean=true
INI

export GDK_BACKEND=x11
# the launcher's Main, not `java -jar org.eclipse.osgi.jar` (that one never exits)
java ${JAVA_OPTS:-} -jar "$LAUNCHER_JAR" \
  -install "$PLUGINS" -framework "file:$OSGI_JAR" \
  -configuration "$CONF" -data "$RUN/workspace" \
  -application "$APP" -product "$PRODUCT" -consoleLog "$@"
