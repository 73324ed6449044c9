#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into a copy of res/ (the build's target/res), so that
aapt gives every resource that res/ defines the number the given R.java holds for it.

Usage: tools/public_xml.py RES_DIR R_JAVA
"""
import os, re, sys
import xml.etree.ElementTree as ET

res, r_java = sys.argv[1], sys.argv[2]
numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = int(m.group(2))

GENERATED = ("public.xml", "ids.xml")
defined, ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind_dir = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind_dir != "values":
            defined.add((kind_dir, name.split(".")[0]))
            if name.endswith(".xml"):
                ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
            continue
        if name in GENERATED:
            continue
        for el in ET.parse(path).getroot():
            tag, rname = el.tag, el.get("name", "")
            if tag == "declare-styleable":
                for attr in el.iter("attr"):
                    if ":" not in attr.get("name") and attr.get("format"):
                        defined.add(("attr", attr.get("name")))
            elif tag == "item":
                defined.add((el.get("type"), rname))
                if el.get("type") == "id":
                    ids.add(rname)
            else:
                defined.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), rname))
for i in ids:
    defined.add(("id", i))

values = os.path.join(res, "values")
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/public_xml.py -->\n<resources>\n")
    for i in sorted(ids):
        f.write('    <item type="id" name="%s"/>\n' % i)
    f.write("</resources>\n")
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/public_xml.py from R.java -->\n<resources>\n")
    for kind, name in sorted(defined):
        number = numbers.get((kind, name.replace(".", "_")))
        if number is None:
            sys.exit("%s/%s is not in R.java" % (kind, name))
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, number))
    f.write("</resources>\n")
