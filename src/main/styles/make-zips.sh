#!/bin/sh
# Rebuilds the widget style zips: src/main/styles/<name>.json becomes src/main/assets/main/<name>.zip,
# holding it as its only entry, style.json (format: GenerateBitmap's class comment). Fixed dates keep
# the zips the same on every run.
set -e
cd "$(dirname "$0")"
out=$(pwd)/../assets/main
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$out"
for json in *.json; do
  cp "$json" "$tmp/style.json"
  TZ=UTC touch -t 198001010000 "$tmp/style.json"
  rm -f "$out/${json%.json}.zip"
  (cd "$tmp" && TZ=UTC zip -q -X "$out/${json%.json}.zip" style.json)
done
