#!/usr/bin/env bash
# Starts the app under Robolectric, its host here (see README): the stand-in server, then LoadingActivity as the
# launcher starts it (permissions granted, privacy agreed), the guide pages and the main screen, whose picture is
# saved to target/start/home.png. The steps are printed as "start: ..." lines.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
ls -l target/start/home.png
