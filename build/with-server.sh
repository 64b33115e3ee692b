#!/usr/bin/env bash
# Runs a command with the stand-in server (stubs/server/Server.java) listening on this machine,
# and stops the server afterwards. The app finds it through res/values/settings.xml.
cd "$(dirname "$0")/.."
PORT=8089  # the port of setting_api_base_url in src/main/res/values/settings.xml
mkdir -p target
java stubs/server/Server.java "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
"$@"
