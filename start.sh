#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher (IntroActivity), with the portal and push
# server stand-in on a free local port as the app's server setting; prints the screen it reached
# and saves a screenshot of it.
set -euo pipefail
cd "$(dirname "$0")"
log=$(mktemp)
java stubs/server/PortalServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
url=
for _ in $(seq 1 150); do
    url=$(grep -o 'http://127.0.0.1:[0-9]*' "$log" || true)
    [ -n "$url" ] && break
    sleep 0.2
done
echo "portal stand-in: $url"
mvn -B test -Dtest=AppStartTest -Dportal.url="$url" | grep -E '^Screen|^  |^Screenshot|Tests run:|BUILD|ERROR'
