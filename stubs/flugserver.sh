#!/bin/sh
# Stand-in for the airport's flight-information server, which cannot be had here: Python's http.server
# serving fluege/<flight id>.json (404 for an unknown flight) on localhost. Usage: stubs/flugserver.sh [port]
exec python3 -m http.server --bind 127.0.0.1 --directory "$(dirname "$0")/fluege" "${1:-8080}"
