// Shared by the pages in this folder: calls into the app's "Android" bridge, reports script
// errors through it, and reads the JSON lists the app hands over.
function android(name) {
  var args = Array.prototype.slice.call(arguments, 1);
  if (window.Android && typeof window.Android[name] === "function") {
    window.Android[name].apply(window.Android, args);
  }
}
window.onerror = function (msg, src, line) { android("onDebugInfo", location.pathname.split("/").pop() + ":" + line + " " + msg); };

function parse(data) { return typeof data === "string" ? JSON.parse(data || "[]") : (data || []); }
