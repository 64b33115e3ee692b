#!/usr/bin/env bash
# Builds the app and runs its tests with the stand-in server up.
exec "$(dirname "$0")/with-server.sh" mvn -B test "$@"
