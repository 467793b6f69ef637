#!/usr/bin/env python3
# Staged build: from an empty exclude list (or the current one with --keep), exclude each file javac reports until the build is clean.
import re, subprocess, sys, os
args = [a for a in sys.argv[1:] if not a.startswith('--')]
os.chdir(args[0] if args else '.')
def excluded():
    s = open('pom.xml').read()
    m = re.search(r'<!-- BEGIN staged-out[^\n]*\n(.*?)\s*<!-- END staged-out -->', s, re.S)
    return set(re.findall(r'<exclude>(.*?)</exclude>', m.group(1)))
def write(ex):
    s = open('pom.xml').read()
    body = ''.join(f'            <exclude>{e}</exclude>\n' for e in sorted(ex))
    s = re.sub(r'(<!-- BEGIN staged-out[^\n]*\n).*?(\s*<!-- END staged-out -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), s, flags=re.S)
    open('pom.xml', 'w').write(s)
ex = excluded() if '--keep' in sys.argv else set()
write(ex)
while True:
    r = subprocess.run(['mvn', '-q', '-B', '-o', 'compile', '-Dmaven.compiler.failOnError=false'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = set()
    for f in re.findall(r'ERROR\] (?:/[^ ]*?)?/src/main/java/([^:\s]+\.java)', out):
        bad.add(f)
    for f in re.findall(r'ERROR\] (?:/[^ ]*?)?/stubs/java/([^:\s]+\.java)', out):
        print('STUB ERROR', f)
    if not bad:
        print('clean; excluded', len(ex)); break
    print('excluding', len(bad)); ex |= bad; write(ex)
