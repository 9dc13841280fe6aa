(function () {
    if (window.__hjVideoHelper) { return; }
    window.__hjVideoHelper = true;
    function call(method, param) {
        try { return window._shanghaibaoyunwangluo.alert(method, JSON.stringify(param || {}), ''); } catch (e) { return null; }
    }
    function video() { return document.querySelector('video'); }
    window.getVideoTime = function (url) {
        var v = video();
        if (v) { call('onGetVideoTime', { url: url, currentTime: Math.floor(v.currentTime) }); }
    };
    window.fullscreenObserve = function (url) {
        var v = video();
        if (!v) { return; }
        if (!v.__hjObserved) {
            v.__hjObserved = true;
            v.addEventListener('webkitbeginfullscreen', function () { call('onFullscreen', { url: url }); });
            document.addEventListener('fullscreenchange', function () {
                if (document.fullscreenElement) { call('onFullscreen', { url: url }); }
            });
        }
        call('onAddEvent', { url: url });
    };
    window.parseVideoSourceNew = function (node, retry, mode) {
        var v = video();
        if (!v) { return; }
        var src = v.currentSrc || v.src;
        if (!src) { var s = v.querySelector('source'); src = s ? s.src : ''; }
        if (!src) { return; }
        call('webvideosrc', { source: src, headers: { Referer: location.href }, ads: [] });
    };
})();
