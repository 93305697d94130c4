#!/bin/bash
# Builds everything and runs the JUnit tests (surefire), then starts the program under Xvfb with
# the bundle com.dell.galtavel.ui.rcp.macos.tests, whose application runs the workbench tests.
# Usage: ./test.sh [extra Eclipse args]; exits non-zero when the build or a test fails.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
cd "$HERE"
mvn -q -B install
export GALTAVEL_RUN_DIR="$HERE/product/target/test-run"
rm -rf "$GALTAVEL_RUN_DIR"
GALTAVEL_EXTRA_PLUGINS=$(ls "$HERE"/com.dell.galtavel.ui.rcp.macos.tests/target/com.dell.galtavel.ui.rcp.macos.tests-*.jar)
export GALTAVEL_EXTRA_PLUGINS
export GALTAVEL_APPLICATION=com.dell.galtavel.ui.rcp.macos.tests.application
exec xvfb-run -a -s "-screen 0 1280x1024x24" "$HERE/run.sh" --standins \
  -pluginCustomization "$HERE/com.dell.galtavel.ui.rcp.macos.tests/plugin_customization.ini" "$@"
