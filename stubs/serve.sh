#!/bin/bash
# Sourced by .ci/run and ./start: starts the stand-in SOAP server (stubs/SoapStubServer.java) with the
# seed data on a free loopback port, stops it when the calling script exits, and sets SERVER to its URL.
mkdir -p target
java stubs/SoapStubServer.java stubs/seed-data.xml 0 > target/stub-server.log 2>&1 &
server_pid=$!
trap 'kill $server_pid 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
	port=$(sed -n 's/^PORT \([0-9]*\)$/\1/p' target/stub-server.log | head -1)
	[ -n "$port" ] && break
	sleep 0.5
done
[ -n "${port:-}" ] || { cat target/stub-server.log; exit 1; }
SERVER=http://127.0.0.1:$port
