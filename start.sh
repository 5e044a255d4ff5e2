#!/bin/bash
# Starts the program the way Android does, under Robolectric: the replacement backend on 127.0.0.1
# (stubs/backend, port 8765 unless PIECE_PORT says otherwise), then MyApplication, SplashActivity from
# the launcher intent, its 1-second wait, MainActivity. Prints the texts on the screen and writes a
# PNG of the window to target/start.png.
set -e
cd "$(dirname "$0")"
PORT=${PIECE_PORT:-8765}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp target/classes:$(cat target/cp.txt) backend.PieceServer $PORT & SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=StartTest -Dpiece.server=http://127.0.0.1:$PORT -Dpiece.server.external=true -DtrimStackTrace=false
