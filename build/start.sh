#!/usr/bin/env bash
# Starts the app under Robolectric, its host here (see README).
echo "LoadingActivity is not in the build yet: nothing to start." >&2
exit 1
