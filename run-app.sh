#!/usr/bin/env bash
# Start the app with the stand-in server (see README): ./run-app.sh [steps] [start-activity] [extras] [client]
#   steps: ';'-separated, e.g. "type:acd_edt_codigo_cliente=DEMO1;click:acd_btn_guardar;wait:500;back"
#   start-activity: a screen to open by its Intent instead of the launcher, e.g. com.fenlero.client.activity.ActVuelos
#   extras: key=value pairs for that Intent, ','-separated
#   client: an idCliente of the server: the phone starts signed in as that client (e.g. 502)
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsteps="${1:-}" -Dstart="${2:-}" -Dextras="${3:-}" -Dsession="${4:-}" 2>&1 \
  | sed -e 's/\x1b\[[0-9;]*m//g' | grep -v 'requires Java 21'
