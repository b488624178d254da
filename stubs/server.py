#!/usr/bin/env python3
"""Stand-in for the marketplace's API server, for runs and tests of the partner app here.

It follows ../shared/API.md: it keeps its state in memory, seeded from seed.json beside it (one
partner account per token), checks what it is sent and answers from that state. Images in files/
are served as /uploads/seed/<name>. It listens on 127.0.0.1 only:

    python3 stubs/server.py PORT      (0 = any free port; the first line printed is the port)
"""
import json
import os
import re
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    DB = json.load(f)
UPLOADS = {}
for name in os.listdir(os.path.join(HERE, "files")):
    with open(os.path.join(HERE, "files", name), "rb") as f:
        UPLOADS["/uploads/seed/" + name] = (f.read(), "image/png")
LOCK = Lock()
NEXT_STEP = {
    "DELIVERY": {"pending": "accepted", "accepted": "ready"},
    "PICKUP": {"pending": "accepted", "accepted": "ready_for_pickup", "ready_for_pickup": "completed"},
}


class Refused(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


def require(ok, message, status=422):
    if not ok:
        raise Refused(status, message)


def text(body, key):
    value = body.get(key)
    return value.strip() if isinstance(value, str) else ""


def number(value):
    return isinstance(value, (int, float)) and not isinstance(value, bool)


def order_for(token, order_id, key="vendor"):
    order = next((o for o in DB["orders"] if str(o["id"]) == order_id and o[key] == token), None)
    require(order is not None, "Pedido no encontrado", 404)
    return order


def vendor_order(order):
    return {k: v for k, v in order.items() if k not in ("vendor", "courier", "address", "delivery_fee")}


def courier_order(order):
    keys = ("id", "address", "total", "delivery_fee", "status")
    return dict({k: order[k] for k in keys}, store_name=DB["stores"][order["vendor"]]["store_name"])


def handle(method, path, query, token, body, raw, content_type):
    account = DB["accounts"].get(token)
    require(account is not None, "Sesión no válida", 401)
    role = account["role"]
    route = (method, path)
    if route == ("GET", "/api/account"):
        return {k: account[k] for k in ("role", "name", "activation_status")}
    if route == ("POST", "/api/partner/activation"):
        require(text(body, "payment_proof"), "Adjunta el comprobante de pago")
        require(account["activation_status"] != "active", "La cuenta ya está activa")
        account.update(activation_status="pending", payment_proof=body["payment_proof"])
        return {"activation_status": "pending"}
    if route == ("POST", "/api/account/change-password"):
        require(body.get("current_password") == account["password"], "La contraseña actual no es correcta")
        require(text(body, "new_password"), "La nueva contraseña no puede estar vacía")
        account["password"] = body["new_password"]
        return {"message": "Contraseña actualizada"}
    if route == ("POST", "/api/uploads"):
        folder = query.get("folder", [""])[0]
        require(re.fullmatch(r"[a-z_]+", folder), "Carpeta no válida")
        require(raw and content_type.startswith("image/"), "Envía una imagen")
        url = "/uploads/%s/%s.%s" % (folder, uuid.uuid4().hex, content_type.split("/")[1].split(";")[0])
        UPLOADS[url] = (raw, content_type)
        return {"url": url}
    if path.startswith("/api/vendor/"):
        require(role == "vendor", "Solo para vendedores", 403)
        return vendor(method, path, token, body)
    require(path.startswith("/api/delivery/") and role == "delivery", "No encontrado", 404)
    return delivery(method, path, token, body)


def vendor(method, path, token, body):
    store = DB["stores"][token]
    route = (method, path)
    if route == ("GET", "/api/vendor/store"):
        return {"store": store, "payments": DB["payments"][token]}
    if route == ("POST", "/api/vendor/store/update"):
        require(text(body, "store_name"), "El nombre de la tienda es obligatorio")
        slug = text(body, "slug")
        require(not any(t != token and s["slug"] == slug for t, s in DB["stores"].items()), "Ese enlace ya lo usa otra tienda")
        for key in ("latitude", "longitude"):
            require(key not in body or number(body[key]), "Coordenadas no válidas")
        store.update({k: body[k] for k in ("store_name", "slug", "description", "address", "latitude", "longitude", "logo", "banner") if k in body})
        return {"store": store}
    if route == ("POST", "/api/vendor/payments/update"):
        methods = ("pago_movil", "transferencia", "binance")
        require(all(isinstance(body.get(k), dict) for k in methods), "Métodos de pago incompletos")
        DB["payments"][token] = {k: body[k] for k in methods}
        return DB["payments"][token]
    if route == ("POST", "/api/vendor/store/photos"):
        photos = body.get("store_photos")
        require(isinstance(photos, list) and all(isinstance(p, str) and p for p in photos), "Fotos no válidas")
        require(len(photos) <= 10, "Máximo 10 fotos del local")
        store["store_photos"] = photos
        return {"store_photos": photos}
    if route == ("POST", "/api/vendor/verification"):
        require(text(body, "id_card_image") and text(body, "selfie_with_id_image"), "La cédula y la selfie son obligatorias")
        store.update(verification_status="pending", verification=body)
        return {"verification_status": "pending"}
    products = DB["products"].setdefault(token, [])
    if route == ("GET", "/api/vendor/products"):
        return {"products": products, "categories": DB["categories"]}
    match = re.fullmatch(r"/api/vendor/products(?:/(\d+))?", path)
    if match and method in ("POST", "PUT", "DELETE") and (method == "POST") != bool(match.group(1)):
        product = next((p for p in products if str(p["id"]) == match.group(1)), None)
        require(method == "POST" or product is not None, "Producto no encontrado", 404)
        if method == "DELETE":
            products.remove(product)
            return {"deleted": product["id"]}
        return save_product(products, product, body)
    if route == ("GET", "/api/vendor/orders"):
        return {"orders": [vendor_order(o) for o in DB["orders"] if o["vendor"] == token]}
    match = re.fullmatch(r"/api/vendor/orders/(\d+)/(status|refund)", path)
    require(match and method == "POST", "No encontrado", 404)
    order = order_for(token, match.group(1))
    if match.group(2) == "status":
        require(NEXT_STEP[order["fulfillment_method"]].get(order["status"]) == body.get("status"), "Cambio de estado no permitido")
        order["status"] = body["status"]
        return vendor_order(order)
    refund = order.get("refund") or {}
    require(order["status"] == "cancelled" and refund.get("status") == "pending", "Este pedido no tiene un reembolso pendiente")
    require(text(body, "refund_proof"), "Adjunta la captura del reembolso")
    refund.update(status="completed", refund_proof=body["refund_proof"])
    return vendor_order(order)


def save_product(products, product, body):
    require(text(body, "name"), "El nombre del producto es obligatorio")
    require(number(body.get("price")) and body["price"] > 0, "El precio debe ser un número positivo")
    require(isinstance(body.get("stock", 0), int) and body.get("stock", 0) >= 0, "El stock debe ser un número entero")
    images = body.get("images", [])
    require(isinstance(images, list) and len(images) <= 5, "Máximo 5 imágenes por producto")
    category = body.get("category_id")
    require(category is None or any(c["id"] == category for c in DB["categories"]), "Categoría no válida")
    if product is None:
        product = {"id": max([p["id"] for ps in DB["products"].values() for p in ps] + [0]) + 1}
        products.append(product)
    product.update(name=body["name"].strip(), price=body["price"], stock=body.get("stock", 0), images=images,
                   description=body.get("description", ""), is_digital=bool(body.get("is_digital")))
    if category is not None:
        product["category_id"] = category
    return product


def delivery(method, path, token, body):
    courier = DB["couriers"][token]
    route = (method, path)
    profile_keys = ("name", "phone", "vehicle_type", "license_plate")
    if route == ("GET", "/api/delivery/profile"):
        return {k: courier[k] for k in profile_keys + ("status", "is_available")}
    if route == ("PUT", "/api/delivery/profile"):
        require(all(isinstance(body.get(k), str) for k in profile_keys), "Datos del perfil incompletos")
        courier.update({k: body[k] for k in profile_keys})
        return {k: courier[k] for k in profile_keys}
    if route == ("POST", "/api/delivery/availability"):
        require(courier["status"] == "approved", "Tu cuenta aún no está verificada", 403)
        require(isinstance(body.get("is_available"), bool), "Disponibilidad no válida")
        courier["is_available"] = body["is_available"]
        return {"is_available": courier["is_available"]}
    if route == ("POST", "/api/delivery/verification"):
        keys = ("id_card_image", "license_image", "vehicle_image", "selfie_image")
        require(all(text(body, k) for k in keys), "Faltan documentos: se necesitan los cuatro")
        courier.update(status="pending", documents={k: body[k] for k in keys})
        return {"status": "pending"}
    if route == ("GET", "/api/delivery/orders"):
        mine = [o for o in DB["orders"] if o["courier"] == token]
        return {
            "available": [courier_order(o) for o in DB["orders"] if o["fulfillment_method"] == "DELIVERY" and o["status"] == "ready" and o["courier"] is None],
            "active": [courier_order(o) for o in mine if o["status"] == "on_the_way"],
            "history": [courier_order(o) for o in mine if o["status"] == "delivered"],
            "available_earnings": courier["available_earnings"],
        }
    match = re.fullmatch(r"/api/delivery/orders/(\d+)/(accept|status)", path)
    require(match and method == "POST", "No encontrado", 404)
    order = next((o for o in DB["orders"] if str(o["id"]) == match.group(1)), None)
    require(order is not None, "Pedido no encontrado", 404)
    if match.group(2) == "accept":
        require(order["courier"] in (None, token), "Otro repartidor ya tomó este pedido", 409)
        require(order["fulfillment_method"] == "DELIVERY" and order["status"] == "ready", "Este pedido no está disponible")
        order.update(courier=token, status="on_the_way")
        return courier_order(order)
    require(order["courier"] == token and order["status"] == "on_the_way", "Este pedido no es uno de tus pedidos activos")
    require(body.get("status") == "delivered", "Cambio de estado no permitido")
    order["status"] = "delivered"
    courier["available_earnings"] = round(courier["available_earnings"] + order["delivery_fee"], 2)
    return courier_order(order)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, data, content_type="application/json"):
        payload = data if isinstance(data, bytes) else json.dumps(data, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def serve(self):
        url = urlparse(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.command == "GET" and url.path in UPLOADS:
            return self.answer(200, *UPLOADS[url.path])
        content_type = self.headers.get("Content-Type", "")
        token = self.headers.get("Authorization", "").removeprefix("Bearer ")
        try:
            body = json.loads(raw) if raw and content_type.startswith("application/json") else {}
            require(isinstance(body, dict), "JSON no válido", 400)
            with LOCK:
                self.answer(200, handle(self.command, url.path, parse_qs(url.query), token, body, raw, content_type))
        except ValueError:
            self.answer(400, {"message": "JSON no válido"})
        except Refused as refused:
            self.answer(refused.status, {"message": refused.message})

    do_GET = do_POST = do_PUT = do_DELETE = serve

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
