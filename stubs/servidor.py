# Stand-in for the provider's server and the zones' hotspots: serves the app's server API from dados.json.
import json, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

D = json.load(open(sys.path[0] + '/dados.json'))
tokens, avaliacoes = {}, []


def cliente(login, senha):
    return next((c for c in D['clientes'] if [c['login'], c['senha']] == [login, senha]), None)


class Servidor(BaseHTTPRequestHandler):
    def responder(self, code, body):
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Access-Control-Allow-Origin', '*')
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_GET(self):
        u = urlparse(self.path)
        if u.path == '/mk/zonas_wifi' and parse_qs(u.query).get('token', [''])[0] in tokens:
            return self.responder(200, D['zonas'])
        self.responder(401, {'erro': 'token inválido'})

    def do_POST(self):
        f = {k: v[0] for k, v in parse_qs(self.rfile.read(int(self.headers['Content-Length'])).decode()).items()}
        c = cliente(f.get('login'), f.get('senha'))
        if self.path == '/mk/login' and c:
            tokens[token := secrets.token_hex(16)] = c
            self.responder(200, {'token': token, 'id_cliente': c['id_cliente'], 'telefone': c['telefone']})
        elif self.path == '/mk/avaliar' and f.get('token') in tokens:
            avaliacoes.append(f)
            print('avaliação', len(avaliacoes), 'de', tokens[f['token']]['login'], f, flush=True)
            self.responder(200, {'ok': True})
        elif self.path == '/login':
            ok = any([z['cod'], z['token_hotspot']] == [f.get('cod'), f.get('token')] for z in D['zonas'])
            ok = bool(ok and cliente(f.get('username'), f.get('password')))
            self.responder(200 if ok else 403, {'ok': ok})
        else:
            self.responder(401, {'erro': 'login, senha ou token inválido'})


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Servidor).serve_forever()
