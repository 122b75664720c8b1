#!/usr/bin/env bash
# Stand-in for AWS Cognito, a sign-in service that can't be reached here: runs the command it is
# given while the npm package cognito-local serves the user pool in cognito-local/seed on
# 127.0.0.1:9229, with its data in a temporary folder, and stops it again.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=9229
(cd "$here/cognito-local" && npm ci --no-audit --no-fund --loglevel=error)
data=$(mktemp -d)
cp -r "$here/cognito-local/seed" "$data/.cognito"
(cd "$data" && HOST=127.0.0.1 PORT=$port exec node "$here/cognito-local/node_modules/cognito-local/lib/bin/start.js") >"$data/log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true; rm -rf "$data"' EXIT
for _ in $(seq 100); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { cat "$data/log"; exit 1; }
    sleep 0.2
done
"$@"
