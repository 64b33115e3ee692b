#!/usr/bin/env bash
# Starts the app from its manifest's launcher under Robolectric (AppLauncher) with the stand-in
# server up, and prints the screen it reaches.
exec "$(dirname "$0")/with-server.sh" mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
