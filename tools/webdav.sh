#!/usr/bin/env bash
# Local WebDAV server for the backup tests: Debian's apache2 (mod_dav + mod_dav_fs + basic auth) run with tools/webdav.conf,
# not touching the system apache2 config or service. Needs: apt-get install -y apache2 apache2-utils (and curl).
#   tools/webdav.sh start  -> (re)starts it on 127.0.0.1:$DAV_PORT with an empty collection, waits until it answers
#                             PROPFIND with 207 and prints the URL http://127.0.0.1:$DAV_PORT/dav/
#   tools/webdav.sh stop   -> stops the server started by this script (quietly if it is not running)
# The tests talk to that URL with user/password $WEBDAV_USER/$WEBDAV_PASSWORD (default codeplus/codeplus).
# Env: DAV_PORT (18080), DAV_RUN (<repo>/target/webdav: served folder dav/, users, pid file, error.log, lock db).
set -euo pipefail
REPO=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
CONF=$REPO/tools/webdav.conf
APACHE=/usr/sbin/apache2
export DAV_PORT=${DAV_PORT:-18080}
DAV_RUN=${DAV_RUN:-$REPO/target/webdav}
mkdir -p "$DAV_RUN"
DAV_RUN=$(cd "$DAV_RUN" && pwd)
export DAV_RUN
WEBDAV_USER=${WEBDAV_USER:-codeplus}
WEBDAV_PASSWORD=${WEBDAV_PASSWORD:-codeplus}
PIDFILE=$DAV_RUN/apache2.pid
URL=http://127.0.0.1:$DAV_PORT/dav/

stop_server() { # kills the apache2 whose pid is in our pid file, if it is still running
  [ -f "$PIDFILE" ] || return 0
  local pid
  pid=$(cat "$PIDFILE" 2>/dev/null || true)
  if [[ $pid =~ ^[0-9]+$ ]] && [ "$(cat "/proc/$pid/comm" 2>/dev/null || true)" = apache2 ]; then
    kill -TERM "$pid" 2>/dev/null || true
    for _ in $(seq 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -0 "$pid" 2>/dev/null && kill -KILL "$pid" 2>/dev/null || true
  fi
  rm -f "$PIDFILE"
}

dav_status() {
  curl -s -o /dev/null -w '%{http_code}' -u "$WEBDAV_USER:$WEBDAV_PASSWORD" -X PROPFIND -H 'Depth: 0' "$URL" || true
}

case ${1:-} in
start)
  command -v curl >/dev/null || { echo "webdav.sh: curl is needed" >&2; exit 1; }
  [ -x "$APACHE" ] || { echo "webdav.sh: $APACHE missing (apt-get install -y apache2 apache2-utils)" >&2; exit 1; }
  stop_server
  rm -rf "$DAV_RUN/dav" "$DAV_RUN"/DavLock* "$DAV_RUN/error.log"
  mkdir -p "$DAV_RUN/dav"
  htpasswd -cbB "$DAV_RUN/users" "$WEBDAV_USER" "$WEBDAV_PASSWORD" 2>/dev/null
  if [ "$(id -u)" = 0 ]; then # Apache refuses to serve as root: children run as www-data and must write DAV_RUN
    DAV_USER=www-data; DAV_GROUP=www-data
    chown -R "$DAV_USER:$DAV_GROUP" "$DAV_RUN"
    runuser -u "$DAV_USER" -- test -w "$DAV_RUN/dav" ||
      { echo "webdav.sh: $DAV_USER cannot write $DAV_RUN/dav (check the permissions of its parent folders)" >&2; exit 1; }
  else
    DAV_USER=$(id -un 2>/dev/null || echo "#$(id -u)"); DAV_GROUP=$(id -gn 2>/dev/null || echo "#$(id -g)")
  fi
  export DAV_USER DAV_GROUP
  export APACHE_RUN_USER=$DAV_USER APACHE_RUN_GROUP=$DAV_GROUP APACHE_PID_FILE=$PIDFILE
  export APACHE_RUN_DIR=$DAV_RUN APACHE_LOCK_DIR=$DAV_RUN APACHE_LOG_DIR=$DAV_RUN LANG=C
  if ! "$APACHE" -f "$CONF" -k start; then
    echo "webdav.sh: apache2 failed to start" >&2; tail -n 20 "$DAV_RUN/error.log" >&2 2>/dev/null || true; exit 1
  fi
  for _ in $(seq 50); do
    if [ "$(dav_status)" = 207 ]; then echo "$URL"; exit 0; fi
    sleep 0.2
  done
  echo "webdav.sh: no 207 from PROPFIND $URL after 10 s" >&2
  tail -n 20 "$DAV_RUN/error.log" >&2 2>/dev/null || true
  stop_server; exit 1
  ;;
stop)
  stop_server
  ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2
  ;;
esac
