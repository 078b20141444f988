#!/bin/bash
# Starts the app: the test AppStartTest starts the local portal stand-in (stubs/portal), launches the manifest's
# launcher activity under Robolectric and prints what the screen shows; where Robolectric's native graphics runs
# (Linux x86_64 and arm64, macOS) it also writes target/start.png.
cd "$(dirname "$0")/.."
args=""
case "$(uname -s)-$(uname -m)" in Linux-x86_64|Linux-aarch64|Darwin-*) args="-Drobolectric.graphicsMode=NATIVE";; esac
mvn -B -q -Dkotlin.compiler.daemon=false test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtest.redirect=false "-Dstart.args=$args" 2>&1 | sed "s/\x1b\[[0-9;]*m//g" | grep -v -E '^\s+at |^WARN|^aapt: |Invalid ID|^\[|logW|Throwable'
