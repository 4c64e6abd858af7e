document.head.insertAdjacentHTML('beforeend', '<meta name="viewport" content="width=device-width">');
const $ = id => document.getElementById(id);
const q = k => new URLSearchParams(location.search).get(k) || '';
function usuario() { try { return JSON.parse(jbA.getUsuario()); } catch (e) { return {}; } }
const post = (url, dados) => fetch(url, { method: 'POST', body: new URLSearchParams(dados) })
  .then(r => r.json().then(j => { if (!r.ok) throw j; return j; }));
