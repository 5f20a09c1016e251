#!/usr/bin/env python3
"""Stand-in (not the real services) for the servers the app reaches, on a loopback port:

  /search      the place-search server (Nominatim's jsonv2 shape), searching places.json
  /ipwho/      the first IP-location service (ipwho.is's shape) and
  /ipapi/json/ the second one (ipapi.co's shape), both answering the caller's address
               from ip_places.json
  /remote.json the remote config, the file served as written (remote.json unless named)

Usage: python3 stubs/server.py [PORT] [REMOTE_JSON]   (PORT 0 takes a free port; the first line
printed is the base address). Python 3 standard library only.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


def load(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


PLACES = load("places.json")["places"]
IP_PLACES = load("ip_places.json")
REMOTE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "remote.json")


def search(query, limit):
    words = query.lower().split()
    found = [p for p in PLACES if words and all(w in p["display_name"].lower() for w in words)]
    return [{"name": p["name"], "display_name": p["display_name"],
             "lat": str(p["lat"]), "lon": str(p["lon"])} for p in found[:limit]]


def ipwho(place):
    if place is None:
        return {"success": False, "message": "Reserved range"}
    return {"success": True, "latitude": place["lat"], "longitude": place["lon"],
            "city": place["city"], "country": place["country"]}


def ipapi(place):
    if place is None:
        return {"error": True, "reason": "Reserved IP Address"}
    return {"latitude": place["lat"], "longitude": place["lon"],
            "city": place["city"], "country_name": place["country"]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        place = IP_PLACES.get(self.client_address[0])
        if url.path == "/search":
            q = parse_qs(url.query)
            self.send(200, json.dumps(search(q.get("q", [""])[0], int(q.get("limit", ["10"])[0]))))
        elif url.path == "/ipwho/":
            self.send(200, json.dumps(ipwho(place)))
        elif url.path == "/ipapi/json/":
            self.send(200, json.dumps(ipapi(place)))
        elif url.path == "/remote.json":
            with open(REMOTE, encoding="utf-8") as f:
                self.send(200, f.read())
        else:
            self.send(404, json.dumps({"error": "not found"}))

    def send(self, status, body):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print("http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
