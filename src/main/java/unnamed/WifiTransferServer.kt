/*
 * Runs a small HTTP/1.1 server that handles one request per connection. It serves a browser upload
 * page and saves .epub or .txt files sent to it into targetDir. start binds the port and puts
 * acceptLoop on the thread pool; each accepted socket goes to handleClient, which parses the
 * header block with parseRequest and routes it to the page, the upload handler, the progress
 * handler or a fixed reply. Uploads stream the request body straight to disk through
 * copyBodyWithProgress or readChunkedBody, gated by the slots semaphore, while transfer and
 * progress state is published into WifiShare under WifiShare.lock. The companion holds the
 * stateless parsing and response-writing helpers, and every response carries Connection: close
 * because the socket is closed after it.
 */
package unnamed

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * targetDir receives the uploads and is created on start if absent; listener gets the started,
 * file-saved and transfer-end callbacks; appDisplayName is used only in the page title.
 */
class WifiTransferServer(
    val targetDir: File,
    val listener: HttpTransferListener,
    val appDisplayName: String,
) {
    /**
     * Read by acceptLoop on a pool thread without a lock; only start and stop change it, both
     * holding the instance monitor.
     */
    val running = AtomicBoolean(false)
    /**
     * Null before start and after stop; acceptLoop reads it on every iteration, so a null ends the
     * loop through the elvis break.
     */
    var serverSocket: ServerSocket? = null
    /**
     * Fixed pool of 24 threads (core equals maximum), with up to 256 tasks queued behind them.
     * acceptLoop occupies one thread for as long as the server runs, leaving 23 for handleClient
     * tasks. Core threads are not allowed to time out here, so the 60-second keep-alive has no
     * effect.
     */
    val executor = ThreadPoolExecutor(
        24,
        24,
        60L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(256)
    )
    /**
     * Caps concurrent uploads at 20, the same number as PARALLEL in the served page. handleUpload
     * uses tryAcquire, so an extra upload gets a 503 instead of waiting; the fairness flag only
     * affects blocking acquires.
     */
    val slots = Semaphore(MAX_CONCURRENT_UPLOADS, true)

    @Synchronized
    fun start() {
        // A second start while running is a no-op.
        if (running.get()) return
        // The mkdirs result is not checked; a directory that cannot be created only shows up
        // later, when FileOutputStream fails inside an upload.
        if (!targetDir.exists()) targetDir.mkdirs()
        // Binds every interface on the fixed port. If the port is taken, the constructor throws,
        // running stays false and the exception reaches the caller of start.
        serverSocket = ServerSocket(HTTP_PORT).apply {
            reuseAddress = true
            // Accepted sockets inherit this 1 MiB receive buffer size.
            receiveBufferSize = 1024 * 1024
        }
        // Set only after the bind succeeded, so acceptLoop, submitted below, sees true on its
        // first check.
        running.set(true)
        // Reports the port actually bound; the constant is used only if the field were null.
        listener.onHttpStarted(serverSocket?.localPort ?: HTTP_PORT)
        log("HTTP server started on port ${serverSocket?.localPort ?: HTTP_PORT}")
        // acceptLoop runs on a pool thread, so start returns as soon as it is queued.
        executor.execute { acceptLoop() }
    }

    @Synchronized
    fun stop() {
        // getAndSet lets exactly one caller flip true to false, so repeated stop calls do nothing.
        if (!running.getAndSet(false)) return
        try {
            // Closing the socket makes the blocked accept in acceptLoop throw SocketException,
            // which ends the loop. Running handleClient tasks are not interrupted, and the
            // executor is not shut down, so a later start reuses it.
            serverSocket?.close()
        } catch (_: Exception) {
        } finally {
            serverSocket = null
        }
        // Appends a fixed status line and notifies under the shared lock, the same pattern as log;
        // the log call below then adds a second, English entry.
        synchronized(WifiShare.lock) {
            WifiShare.appendLog("HTTP 已停止")
            WifiShare.notifyListeners()
        }
        log("HTTP server stopped")
    }

    /**
     * Every log line from any client thread goes through WifiShare.lock, so appends and listener
     * notifications from concurrent connections are serialised.
     */
    fun log(message: String) {
        synchronized(WifiShare.lock) {
            WifiShare.appendLog(message)
            WifiShare.notifyListeners()
        }
    }

    private fun acceptLoop() {
        // running is checked once per accepted connection; stop also closes the socket, so a
        // blocked accept does not have to wait for this check.
        while (running.get()) {
            try {
                // Ownership of the accepted socket passes to handleClient, which closes it through
                // use.
                val client = serverSocket?.accept() ?: break
                executor.execute { handleClient(client) }
            } catch (_: SocketException) {
                // After stop closes the server socket, accept throws SocketException, which ends
                // the loop; any other exception is ignored and the loop keeps accepting.
                break
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Handles exactly one request per connection: parse the headers, dispatch on method and
     * target, write one response with Connection: close, then use closes the socket.
     */
    private fun handleClient(socket: Socket) {
        socket.use { client ->
            try {
                // The 30-second timeout applies to each blocking read, including every body read
                // of an upload. A stalled client makes read throw SocketTimeoutException, which
                // ends up in the catch below.
                client.soTimeout = 30000
                // This same buffered stream is later passed to handleUpload, so body bytes already
                // pulled into the buffer while parseRequest read the headers are not lost.
                val input = BufferedInputStream(client.getInputStream(), 128 * 1024)
                val output = BufferedOutputStream(client.getOutputStream(), 128 * 1024)
                val request = parseRequest(input)
                // Upload and progress requests match only with a query string, because the checks
                // are startsWith("/upload?") and startsWith("/progress?"); "/" and "/?anything"
                // both return the page.
                when {
                    request.method == "GET" && (request.target == "/" || request.target.startsWith("/?")) ->
                        writeIndexPage(output)

                    request.method == "PUT" && request.target.startsWith("/upload?") ->
                        handleUpload(request.target, request.headers, input, output)

                    request.method == "POST" && request.target.startsWith("/progress?") ->
                        reportProgress(request.target, output)

                    request.method == "GET" && request.target == "/favicon.ico" ->
                        writeNoContentResponse(output)

                    // OPTIONS on any path gets a 204 carrying the CORS headers, which answers
                    // browser preflight requests.
                    request.method == "OPTIONS" ->
                        writeNoContentResponse(output)

                    else ->
                        writeTextResponse(output, 404, "Not Found", "Not Found")
                }
            } catch (e: Exception) {
                // Reached for malformed headers, read timeouts, bad chunk framing, disk errors,
                // listener exceptions and bad URL escapes; the class name is used when the
                // exception has no message.
                log("HTTP client error: ${e.message ?: e.javaClass.simpleName}")
                try {
                    // Wraps the raw socket stream again for the 500 reply; if the peer has already
                    // gone, the write fails and is ignored.
                    val output = BufferedOutputStream(client.getOutputStream())
                    writeTextResponse(output, 500, "Internal Server Error", "Internal Server Error")
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Validates the name and extension, takes an upload slot, registers the transfer in WifiShare,
     * streams the body to the file, notifies listener and replies 200. Once inside the try,
     * finally releases the slot and reports the end whether the upload succeeded or failed.
     */
    fun handleUpload(
        target: String,
        headers: LinkedHashMap<String, String>,
        input: InputStream,
        output: OutputStream
    ) {
        val filenameRaw = getQueryParam(target, "name")
        // Keeps only the last path segment for either separator and removes every "..". For
        // example, "a/b\..c.epub" becomes "b\..c.epub", then "..c.epub", then "c.epub".
        val filename = filenameRaw
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace("..", "")
            .trim()

        // Blank after cleaning covers names such as "dir/", "/.." or "   "; this returns before a
        // slot is taken, so nothing needs releasing.
        if (filename.isBlank()) {
            writeTextResponse(output, 400, "Bad Request", "Missing file name")
            return
        }

        val lowerName = filename.lowercase(Locale.US)
        // The check is case-insensitive, so "Book.EPUB" passes while "a.epub.zip" gets a 415.
        if (!lowerName.endsWith(".epub") && !lowerName.endsWith(".txt")) {
            writeTextResponse(output, 415, "Unsupported Media Type", "Only .epub/.txt allowed")
            return
        }

        // Opening FileOutputStream below, in non-append mode, replaces any existing file of the
        // same name in targetDir.
        val targetFile = File(targetDir, filename)
        // Non-blocking: when all 20 permits are held, the client is told to retry instead of
        // queueing on the socket.
        if (!slots.tryAcquire()) {
            writeTextResponse(output, 503, "Busy", "Server busy, retry later")
            return
        }

        // parseRequest lowercases header names, so the lowercase lookup works. A missing or
        // non-numeric value becomes -1, which is also what updateTransfer receives for chunked
        // uploads without a length.
        val contentLength = headers["content-length"]?.toLongOrNull() ?: -1L
        // The random id links the WifiShare transfer entry to the later onTransferEnd callback for
        // this upload.
        val transferId = "http-${UUID.randomUUID()}"
        var success = false
        // The transfer is registered before the body is checked, so it appears in WifiShare even
        // when the 411 reply follows.
        synchronized(WifiShare.lock) {
            WifiShare.connectionCount.incrementAndGet()
            WifiShare.addTransfer(contentLength, transferId, filename)
            WifiShare.appendLog("开始接收：$filename")
            WifiShare.notifyListeners()
        }
        try {
            val transferEncoding = headers["transfer-encoding"]?.lowercase(Locale.US).orEmpty()
            // Chunked bodies need no length; otherwise a positive Content-Length is required, so
            // even "Content-Length: 0" gets a 411. This return is inside the try, so finally still
            // releases the slot and reports success as false.
            if (!transferEncoding.contains("chunked") && contentLength <= 0L) {
                writeTextResponse(output, 411, "Length Required", "Missing content length")
                return
            }
            // use closes the file even when a read throws; that exception then passes through
            // finally and on to the 500 path in handleClient.
            FileOutputStream(targetFile).use { fos ->
                if (transferEncoding.contains("chunked")) {
                    // The progress value is the total across all chunks read so far, while
                    // contentLength may be -1 here.
                    readChunkedBody(input, fos) { read ->
                        WifiShare.updateTransfer(transferId, filename, read, contentLength)
                    }
                } else {
                    // Reads exactly contentLength bytes; a connection that ends early throws.
                    copyBodyWithProgress(input, fos, contentLength) { read ->
                        WifiShare.updateTransfer(transferId, filename, read, contentLength)
                    }
                }
                fos.flush()
            }
            // Called only after use has closed the file, so the listener sees the complete
            // content.
            listener.onFileSaved(targetFile)
            log("HTTP uploaded: ${targetFile.absolutePath}")
            writeTextResponse(output, 200, "OK", "Uploaded")
            // Set only after the 200 reply is written; if writing that reply throws, onTransferEnd
            // reports false even though the file was saved.
            success = true
        } finally {
            slots.release()
            listener.onTransferEnd(transferId, filename, success)
        }
    }

    /**
     * Receives the page's throttled POST of overall browser-side progress and copies the values
     * into WifiShare fields before answering 204.
     */
    fun reportProgress(
        target: String,
        output: OutputStream
    ) {
        // Missing, non-numeric or negative values become 0: "uploaded=-5" gives 0 and "total=abc"
        // gives 0. percent is clamped, so 150 becomes 100, while eta keeps any parsed value and
        // defaults to -1.
        val uploaded = getQueryParam(target, "uploaded").toLongOrNull()?.coerceAtLeast(0L) ?: 0L
        val total = getQueryParam(target, "total").toLongOrNull()?.coerceAtLeast(0L) ?: 0L
        val percent = getQueryParam(target, "percent").toIntOrNull()?.coerceIn(0, 100) ?: 0
        val eta = getQueryParam(target, "eta").toLongOrNull() ?: -1L

        synchronized(WifiShare.lock) {
            WifiShare.sharing = true
            // lastActivity is set only by the first report with a positive total that arrives
            // while it is still unset.
            if (WifiShare.lastActivity <= 0L && total > 0L) {
                WifiShare.lastActivity = System.currentTimeMillis()
            }
            // The page values are stored as follows: uploaded goes to bytesIn, total to bytesOut,
            // percent to clientCount and the eta seconds to transferStart.
            WifiShare.bytesIn = uploaded.coerceAtLeast(0L)
            WifiShare.bytesOut = total.coerceAtLeast(0L)
            WifiShare.clientCount = percent.coerceIn(0, 100)
            WifiShare.transferStart = eta
            System.currentTimeMillis()
            WifiShare.notifyListeners()
        }
        // These are the same bytes that writeNoContentResponse sends; the request body is not
        // read, and the page's progress POST sends none.
        output.write("HTTP/1.1 204 No Content\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Access-Control-Allow-Origin: *\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Access-Control-Allow-Methods: GET, PUT, POST, OPTIONS\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Access-Control-Allow-Headers: Content-Type\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Connection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
        output.flush()
    }

    /**
     * Builds the self-contained upload page and sends it as a single 200 response with an exact
     * byte length.
     */
    fun writeIndexPage(output: OutputStream) {
        val title = "$appDisplayName Wifi Transfer"
        // In this Kotlin raw string, $title is substituted, so any dollar sign added to the script
        // must not form a template. The page keeps only .epub and .txt files (at most 10000), runs
        // 20 PUT /upload?name= requests in parallel, each sending the raw file body, and POSTs
        // cumulative progress to /progress at most once every 120 ms, plus forced posts on reset
        // and at completion.
        val html = """
            <!doctype html>
            <html lang="zh-CN">
              <head>
                <meta charset="utf-8" />
                <meta name="viewport" content="width=device-width,initial-scale=1" />
                <title>$title</title>
                <style>
                  :root{
                    --bg0:#0b1220;
                    --bg1:#121d32;
                    --card:#0f1a2d;
                    --line:#26344f;
                    --text:#eaf2ff;
                    --muted:#9db0d0;
                    --ok:#24d38a;
                    --err:#ff6f7e;
                    --brand:#19c8aa;
                    --brand2:#47e0b8;
                  }
                  *{box-sizing:border-box}
                  body{
                    margin:0;
                    min-height:100vh;
                    color:var(--text);
                    font-family:"SF Pro Text","Segoe UI","PingFang SC","Noto Sans CJK SC",sans-serif;
                    background:
                      radial-gradient(1200px 600px at 10% -10%, #1b2f57 0%, transparent 60%),
                      radial-gradient(900px 480px at 110% 110%, #0f5b5a 0%, transparent 60%),
                      linear-gradient(145deg,var(--bg0),var(--bg1));
                    display:flex;
                    align-items:flex-start;
                    justify-content:center;
                    padding:28px 16px;
                  }
                  .card{
                    width:min(880px,100%);
                    border-radius:20px;
                    border:1px solid #2d3d5f;
                    background:linear-gradient(180deg,rgba(20,32,55,.96),rgba(14,22,40,.96));
                    box-shadow:0 20px 64px rgba(0,0,0,.45), inset 0 1px 0 rgba(255,255,255,.03);
                    overflow:hidden;
                  }
                  .hero{
                    padding:18px 20px 14px;
                    border-bottom:1px solid #2a3a59;
                    background:linear-gradient(120deg,rgba(25,200,170,.10),rgba(71,224,184,.04));
                  }
                  h2{margin:0;font-size:24px;letter-spacing:.2px}
                  .sub{margin-top:6px;color:var(--muted);font-size:14px}
                  .body{padding:16px 20px 20px}
                  .drop{
                    border:1.5px dashed #3f557f;
                    border-radius:14px;
                    padding:18px;
                    background:rgba(255,255,255,.02);
                    transition:.2s border-color,.2s background,.2s transform;
                  }
                  .drop.drag{
                    border-color:var(--brand2);
                    background:rgba(71,224,184,.08);
                    transform:translateY(-1px);
                  }
                  .row{
                    display:flex;
                    align-items:center;
                    justify-content:space-between;
                    gap:10px;
                  }
                  .row-left{
                    display:flex;
                    align-items:center;
                    gap:10px;
                    flex-wrap:wrap;
                  }
                  .pill{
                    display:inline-flex;align-items:center;gap:8px;
                    color:#b8c9e6;background:#15233d;border:1px solid #30466e;
                    border-radius:999px;padding:6px 10px;font-size:12px
                  }
                  .hint{margin:10px 0 0;color:var(--muted);font-size:13px;line-height:1.5}
                  .controls{display:flex;align-items:center;gap:8px;margin-top:10px;color:var(--muted);font-size:12px}
                  .status-board{
                    margin-top:12px;
                    display:grid;
                    grid-template-columns:1fr 1fr 1fr;
                    gap:8px;
                  }
                  .status-chip{
                    border:1px solid #2c4065;
                    border-radius:10px;
                    padding:8px 10px;
                    background:#101d34;
                  }
                  .status-chip b{display:block;color:#d8e8ff;font-size:14px;line-height:1.25}
                  .status-chip span{font-size:11px;color:#90a7ca}
                  .btn{
                    display:inline-flex;
                    align-items:center;
                    justify-content:center;
                    height:44px;padding:0 18px;border:0;border-radius:11px;
                    font-size:16px;
                    color:#03271f;font-weight:700;letter-spacing:.2px;cursor:pointer;
                    background:linear-gradient(135deg,var(--brand),var(--brand2));
                    box-shadow:0 8px 20px rgba(25,200,170,.25);
                    text-decoration:none;
                  }
                  .btn:disabled{opacity:.5;cursor:not-allowed}
                  .btn.summary-btn{
                    color:#e9f2ff;
                    background:linear-gradient(135deg,#2f4f8e,#3d67b2);
                    box-shadow:0 8px 20px rgba(61,103,178,.25);
                    cursor:default;
                  }
                  input[type=file]{display:none}
                  .table{margin-top:14px;border:1px solid var(--line);border-radius:12px;overflow:hidden}
                  .head,.item{
                    display:grid;
                    grid-template-columns:1fr 110px 1fr 82px;
                    align-items:center;
                    gap:10px;
                    padding:10px 12px;
                  }
                  .head{background:#131f36;color:#9fb2d5;font-size:12px}
                  .item{border-top:1px solid #233251;font-size:13px}
                  .name{white-space:nowrap;overflow:hidden;text-overflow:ellipsis}
                  .size{color:var(--muted)}
                  .progress{
                    height:8px;border-radius:6px;background:#1b2944;overflow:hidden;border:1px solid #2b3d61
                  }
                  .bar{
                    height:100%;width:0%;
                    background:linear-gradient(90deg,var(--brand),var(--brand2));
                    transition:width .12s linear;
                  }
                  .status{font-weight:600}
                  .status.ok{color:var(--ok)}
                  .status.err{color:var(--err)}
                  .status.up{color:#9bd6ff}
                  #log{
                    margin-top:14px;
                    background:#0a1324;
                    color:#b8c9e6;
                    border:1px solid #243553;
                    border-radius:12px;
                    padding:12px;
                    min-height:130px;
                    max-height:260px;
                    overflow:auto;
                    white-space:pre-wrap;
                    font-size:12px;
                    line-height:1.5;
                  }
                  .foot{margin-top:10px;color:#89a0c5;font-size:12px}
                  @media (max-width:720px){
                    .row{flex-direction:column;align-items:stretch}
                    .row-left{width:100%}
                    #btnUpload{width:100%}
                    .head,.item{grid-template-columns:1fr 84px 1fr 66px}
                  }
                </style>
              </head>
              <body>
                <div class="card">
                  <div class="hero">
                    <h2>$title</h2>
                    <div class="sub">高速局域网传书 · 拖拽即传 · 实时状态</div>
                  </div>
                  <div class="body">
                    <div id="drop" class="drop">
                      <div class="row">
                        <div class="row-left">
                          <label for="files" class="btn">选择文件</label>
                          <span id="summary" class="btn summary-btn">未选择文件</span>
                        </div>
                        <button id="btnUpload" class="btn" disabled>开始上传</button>
                      </div>
                      <input id="files" type="file" multiple accept=".epub,.txt,text/plain" />
                      <div class="controls">
                        <span>并发上传固定 20</span>
                        <span>最多 10000 文件</span>
                      </div>
                      <div class="status-board">
                        <div class="status-chip"><span>进度</span><b id="status-progress">0 B / 0 B</b></div>
                        <div class="status-chip"><span>百分比</span><b id="status-percent">0%</b></div>
                        <div class="status-chip"><span>预计时长</span><b id="status-eta">--</b></div>
                      </div>
                      <div class="hint">支持拖拽上传，允许类型：<b>.epub</b> / <b>.txt</b>（可多选）</div>
                    </div>
                    <div id="table" class="table" style="display:none">
                      <div class="head">
                        <div>文件名</div><div>大小</div><div>进度</div><div>状态</div>
                      </div>
                      <div id="rows"></div>
                    </div>
                    <div id="log"></div>
                    <div class="foot">提示：上传完成后返回 App，书库会自动刷新。</div>
                  </div>
                </div>
                <script>
                  const filesInput = document.getElementById('files');
                  const btnUpload = document.getElementById('btnUpload');
                  const drop = document.getElementById('drop');
                  const summary = document.getElementById('summary');
                  const rows = document.getElementById('rows');
                  const table = document.getElementById('table');
                  const logEl = document.getElementById('log');
                  const statusProgress = document.getElementById('status-progress');
                  const statusPercent = document.getElementById('status-percent');
                  const statusEta = document.getElementById('status-eta');
                  let selectedFiles = [];
                  const MAX_FILES = 10000;
                  const PARALLEL = 20;
                  let uploadedBytes = 0;
                  let totalBytes = 0;
                  let uploadStartAt = 0;

                  const fmtSize = (n) => {
                    if (n < 1024) return n + ' B';
                    if (n < 1024 * 1024) return (n / 1024).toFixed(1) + ' KB';
                    return (n / (1024 * 1024)).toFixed(2) + ' MB';
                  };
                  const log = (t) => {
                    const line = document.createElement('div');
                    line.textContent = '[' + new Date().toLocaleTimeString() + '] ' + t;
                    logEl.prepend(line);
                  };
                  const fmtEta = (seconds) => {
                    if (!Number.isFinite(seconds) || seconds < 0) return '--';
                    const s = Math.max(0, Math.round(seconds));
                    const h = Math.floor(s / 3600);
                    const m = Math.floor((s % 3600) / 60);
                    const sec = s % 60;
                    if (h > 0) return h + 'h ' + m + 'm ' + sec + 's';
                    if (m > 0) return m + 'm ' + sec + 's';
                    return sec + 's';
                  };
                  const refreshTopStatus = () => {
                    if (totalBytes <= 0) {
                      statusProgress.textContent = '0 B / 0 B';
                      statusPercent.textContent = '0%';
                      statusEta.textContent = '--';
                      syncServerProgress(true);
                      return;
                    }
                    const safeUploaded = Math.min(uploadedBytes, totalBytes);
                    const percent = Math.round((safeUploaded / totalBytes) * 100);
                    statusProgress.textContent = fmtSize(safeUploaded) + ' / ' + fmtSize(totalBytes);
                    statusPercent.textContent = percent + '%';
                    let etaSeconds = -1;
                    if (uploadStartAt > 0 && safeUploaded > 0) {
                      const elapsed = (Date.now() - uploadStartAt) / 1000;
                      const speed = safeUploaded / Math.max(elapsed, 0.001);
                      const remaining = Math.max(totalBytes - safeUploaded, 0);
                      etaSeconds = Math.round(remaining / Math.max(speed, 1));
                      statusEta.textContent = fmtEta(etaSeconds);
                    } else {
                      statusEta.textContent = '--';
                    }
                    syncServerProgress(false, etaSeconds);
                  };

                  let lastSyncAt = 0;
                  const syncServerProgress = (force, etaSeconds) => {
                    const now = Date.now();
                    if (!force && now - lastSyncAt < 120) return;
                    lastSyncAt = now;
                    const safeUploaded = Math.max(0, Math.floor(uploadedBytes || 0));
                    const safeTotal = Math.max(0, Math.floor(totalBytes || 0));
                    const safePercent = safeTotal > 0 ? Math.round((safeUploaded / safeTotal) * 100) : 0;
                    const safeEta = Number.isFinite(etaSeconds) ? Math.max(-1, Math.floor(etaSeconds)) : -1;
                    fetch('/progress?uploaded=' + safeUploaded + '&total=' + safeTotal + '&percent=' + safePercent + '&eta=' + safeEta, {
                      method: 'POST',
                      keepalive: true
                    }).catch(() => {});
                  };

                  const allowed = (name) => /\.(epub|txt)$/i.test(name || '');

                  function refreshSelectionUI() {
                    const valid = selectedFiles.filter(f => allowed(f.name));
                    selectedFiles = valid;
                    if (!valid.length) {
                      summary.textContent = '未选择文件';
                      btnUpload.disabled = true;
                      rows.innerHTML = '';
                      table.style.display = 'none';
                      return;
                    }
                    if (valid.length > MAX_FILES) {
                      selectedFiles = valid.slice(0, MAX_FILES);
                      log('最多支持 ' + MAX_FILES + ' 个文件，超出部分已忽略');
                    }
                    const finalList = selectedFiles;
                    totalBytes = finalList.reduce((sum, f) => sum + (Number(f.size) || 0), 0);
                    uploadedBytes = 0;
                    uploadStartAt = 0;
                    refreshTopStatus();
                    summary.textContent = '已选 ' + finalList.length + ' 个文件';
                    btnUpload.disabled = false;
                    table.style.display = 'block';
                    rows.innerHTML = '';
                    finalList.forEach((f, i) => {
                      const item = document.createElement('div');
                      item.className = 'item';
                      item.innerHTML =
                        '<div class="name" title="' + f.name + '">' + f.name + '</div>' +
                        '<div class="size">' + fmtSize(f.size) + '</div>' +
                        '<div class="progress"><div id="bar-' + i + '" class="bar"></div></div>' +
                        '<div id="status-' + i + '" class="status">待上传</div>';
                      rows.appendChild(item);
                    });
                  }

                  function setStatus(i, text, cls) {
                    const el = document.getElementById('status-' + i);
                    el.textContent = text;
                    el.className = 'status ' + (cls || '');
                  }

                  function setBar(i, percent) {
                    const bar = document.getElementById('bar-' + i);
                    bar.style.width = Math.max(0, Math.min(100, percent)) + '%';
                  }

                  function uploadFile(file, idx) {
                    return new Promise((resolve) => {
                      const xhr = new XMLHttpRequest();
                      let lastLoaded = 0;
                      xhr.open('PUT', '/upload?name=' + encodeURIComponent(file.name), true);
                      xhr.upload.onprogress = (e) => {
                        if (!e.lengthComputable || e.total <= 0) return;
                        const p = Math.round((e.loaded / e.total) * 100);
                        const delta = Math.max(0, e.loaded - lastLoaded);
                        if (delta > 0) {
                          uploadedBytes += delta;
                          lastLoaded = e.loaded;
                          refreshTopStatus();
                        }
                        setBar(idx, p);
                        setStatus(idx, '上传中', 'up');
                      };
                      xhr.onload = () => {
                        if (file.size > lastLoaded) {
                          uploadedBytes += (file.size - lastLoaded);
                          lastLoaded = file.size;
                          refreshTopStatus();
                        }
                        if (xhr.status >= 200 && xhr.status < 300) {
                          setBar(idx, 100);
                          setStatus(idx, '完成', 'ok');
                          log('成功: ' + file.name);
                        } else {
                          setStatus(idx, '失败', 'err');
                          log('失败: ' + file.name + ' [' + xhr.status + ']');
                        }
                        resolve();
                      };
                      xhr.onerror = () => {
                        setStatus(idx, '异常', 'err');
                        log('异常: ' + file.name);
                        resolve();
                      };
                      xhr.send(file);
                    });
                  }

                  filesInput.addEventListener('change', () => {
                    selectedFiles = Array.from(filesInput.files || []);
                    const rejected = selectedFiles.filter(f => !allowed(f.name));
                    if (rejected.length) log('已忽略非支持文件: ' + rejected.map(f => f.name).join(', '));
                    refreshSelectionUI();
                  });

                  drop.addEventListener('dragover', (e) => {
                    e.preventDefault();
                    drop.classList.add('drag');
                  });
                  drop.addEventListener('dragleave', () => drop.classList.remove('drag'));
                  drop.addEventListener('drop', (e) => {
                    e.preventDefault();
                    drop.classList.remove('drag');
                    selectedFiles = Array.from(e.dataTransfer.files || []);
                    const rejected = selectedFiles.filter(f => !allowed(f.name));
                    if (rejected.length) log('已忽略非支持文件: ' + rejected.map(f => f.name).join(', '));
                    refreshSelectionUI();
                  });

                  btnUpload.onclick = async () => {
                    if (!selectedFiles.length) return;
                    btnUpload.disabled = true;
                    uploadedBytes = 0;
                    uploadStartAt = Date.now();
                    refreshTopStatus();
                    let cursor = 0;
                    const worker = async () => {
                      while (true) {
                        const idx = cursor;
                        cursor += 1;
                        if (idx >= selectedFiles.length) return;
                        await uploadFile(selectedFiles[idx], idx);
                      }
                    };
                    const workers = [];
                    for (let i = 0; i < PARALLEL; i++) {
                      workers.push(worker());
                    }
                    await Promise.all(workers);
                    refreshTopStatus();
                    syncServerProgress(true, 0);
                    log('全部任务完成');
                    btnUpload.disabled = false;
                  };
                </script>
              </body>
            </html>
        """.trimIndent()

        // Content-Length must count UTF-8 bytes rather than characters, because the page contains
        // multi-byte text.
        val body = html.toByteArray(StandardCharsets.UTF_8)
        output.write("HTTP/1.1 200 OK\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Content-Type: text/html; charset=utf-8\r\n".toByteArray(StandardCharsets.UTF_8))
        // no-store makes the browser fetch the page again instead of reusing a cached copy.
        output.write("Cache-Control: no-store\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Content-Length: ${body.size}\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write("Connection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
        output.write(body)
        output.flush()
    }

    companion object {
        /**
         * Fixed listening port; start reports the port actually bound to the listener.
         */
        private const val HTTP_PORT = 2122
        private const val MAX_CONCURRENT_UPLOADS = 20
        /**
         * Buffer size for body copies, which is also the largest single read copyBodyWithProgress
         * makes.
         */
        private const val CHUNK_SIZE = 8192

        /**
         * Reads the header block byte by byte up to and including the blank line, then splits it
         * into method, target and a lowercase-keyed header map.
         */
        fun parseRequest(input: InputStream): HttpRequest {
            val headerBytes = ByteArrayOutputStream(1024)
            // stage counts how much of the "\r\n\r\n" header terminator has been seen
            var stage = 0
            while (true) {
                // Single-byte reads are cheap because handleClient wraps the socket in a 128 KiB
                // BufferedInputStream, and reading one byte at a time never consumes body bytes
                // past the terminator.
                val next = input.read()
                if (next < 0) {
                    // A peer that closes before finishing its headers leads to the 500 attempt in
                    // handleClient.
                    throw IllegalStateException("Connection closed while reading headers")
                }
                headerBytes.write(next)
                // Example trace: the bytes CR LF CR LF move stage 0, 1, 2, 3, 4. CR LF followed by
                // 'X' drops back to 0 at 'X'. Any byte that breaks the sequence returns to 0, even
                // a CR.
                stage = when (stage) {
                    0 -> if (next == 13) 1 else 0
                    1 -> if (next == 10) 2 else 0
                    2 -> if (next == 13) 3 else 0
                    3 -> if (next == 10) 4 else 0
                    else -> 0
                }
                if (stage == 4) break
                // Checked after every byte, so a header block longer than 64 KiB without a
                // terminator throws instead of growing without limit.
                if (headerBytes.size() > 64 * 1024) {
                    throw IllegalStateException("Headers too large")
                }
            }
            // The terminator bytes are included, so the split ends with empty strings; the header
            // loop stops at the first blank line.
            val headerText = String(headerBytes.toByteArray(), StandardCharsets.UTF_8)
            val lines = headerText.split("\r\n")
            val firstLine = lines.firstOrNull().orEmpty()
            // Example: "PUT /upload?name=a.epub HTTP/1.1" splits into three parts. The method and
            // target are taken, the version is ignored, and the target stays URL-encoded here.
            val firstParts = firstLine.split(" ")
            if (firstParts.size < 2) throw IllegalStateException("Invalid request line")
            // Uppercasing lets a request with "get" route the same way as "GET".
            val method = firstParts[0].uppercase(Locale.US)
            val target = firstParts[1]
            val headers = linkedMapOf<String, String>()
            for (i in 1 until lines.size) {
                val line = lines[i]
                if (line.isBlank()) break
                val idx = line.indexOf(':')
                // Requiring idx above 0 skips lines with no colon or a leading colon. Names are
                // lowercased, values trimmed, and a repeated header keeps its last value.
                if (idx > 0) {
                    headers[line.substring(0, idx).trim().lowercase(Locale.US)] =
                        line.substring(idx + 1).trim()
                }
            }
            return HttpRequest(method, target, headers)
        }

        /**
         * Decodes a chunked request body into the file, reporting the running byte total through
         * onProgress.
         */
        fun readChunkedBody(
            input: InputStream,
            output: FileOutputStream,
            onProgress: (Long) -> Unit
        ) {
            var readTotal = 0L
            while (true) {
                // The size line is hexadecimal with optional extensions after ';', so "1A;ext=1"
                // gives 26. An empty line, non-hex text or a size beyond Int range throws.
                val chunkSize = readLine(input)
                    .substringBefore(';')
                    .trim()
                    .toIntOrNull(16)
                    ?: throw IllegalStateException("Invalid chunk size")
                // A zero-size chunk ends the body. Trailer lines are read and discarded until an
                // empty line, or until end of stream, where readLine also returns "".
                if (chunkSize == 0) {
                    while (true) {
                        val line = readLine(input)
                        if (line.isEmpty()) break
                    }
                    break
                }
                // The inner count is added to the bytes of earlier chunks. For example, after
                // three 8192-byte chunks, reading 100 bytes of the fourth reports 24676.
                copyBodyWithProgress(input, output, chunkSize.toLong()) { read ->
                    onProgress(readTotal + read)
                }
                readTotal += chunkSize
                // Each chunk's data must be followed by exactly CR LF; anything else, including
                // end of stream (-1), throws.
                val cr = input.read()
                val lf = input.read()
                if (cr != 13 || lf != 10) {
                    throw IllegalStateException("Invalid chunk terminator")
                }
            }
        }

        /**
         * Copies exactly length bytes from input to output, calling onProgress with the running
         * total after each write.
         */
        fun copyBodyWithProgress(
            input: InputStream,
            output: FileOutputStream,
            length: Long,
            onProgress: (Long) -> Unit
        ) {
            val buffer = ByteArray(CHUNK_SIZE)
            var total = 0L
            while (total < length) {
                // Example: length 20000 gives reads capped at 8192, 8192 and 3616, reporting 8192,
                // 16384 and 20000. Nothing past length is read, so the CR LF after a chunk stays
                // in the stream.
                val remain = minOf(buffer.size.toLong(), length - total).toInt()
                val n = input.read(buffer, 0, remain)
                // read returns -1 only at end of stream, so a body shorter than length throws. A
                // length of 0 or less skips the loop and copies nothing.
                if (n <= 0) throw IllegalStateException("Unexpected end of stream")
                output.write(buffer, 0, n)
                total += n
                onProgress(total)
            }
        }

        /**
         * Reads one line ending at LF, CR LF or end of stream, leaves out the terminator and
         * decodes the bytes as UTF-8.
         */
        fun readLine(input: InputStream): String {
            val out = ByteArrayOutputStream(64)
            while (true) {
                val b = input.read()
                if (b < 0) break
                if (b == 10) break
                // A CR followed by a byte other than LF keeps that byte and still ends the line,
                // so "a" CR "b" returns "ab".
                if (b == 13) {
                    val n = input.read()
                    if (n != 10 && n >= 0) {
                        out.write(n)
                    }
                    break
                }
                out.write(b)
            }
            return out.toString(StandardCharsets.UTF_8.name())
        }

        fun getQueryParam(target: String, key: String): String {
            // Every target routed here contains '?'. Example: "/upload?name=My+Book%20.epub"
            // yields "My Book .epub", because URLDecoder turns '+' into a space.
            val query = target.substringAfter('?')
            if (query.isBlank()) return ""
            for (pair in query.split("&")) {
                if (pair.substringBefore("=") == key) {
                    // Returns the first matching pair. A malformed percent escape makes URLDecoder
                    // throw IllegalArgumentException, which ends in the 500 path.
                    return URLDecoder.decode(
                        pair.substringAfter("="),
                        StandardCharsets.UTF_8.name()
                    )
                }
            }
            return ""
        }

        /**
         * Writes a complete plain-text response with CORS headers and a UTF-8 byte Content-Length;
         * Connection: close matches the one-request-per-socket handling.
         */
        fun writeTextResponse(
            output: OutputStream,
            code: Int,
            text: String,
            body: String
        ) {
            val bytes = body.toByteArray(StandardCharsets.UTF_8)
            output.write("HTTP/1.1 $code $text\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Content-Type: text/plain; charset=utf-8\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Access-Control-Allow-Origin: *\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Access-Control-Allow-Methods: GET, PUT, POST, OPTIONS\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Access-Control-Allow-Headers: Content-Type\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Content-Length: ${bytes.size}\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Connection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write(bytes)
            output.flush()
        }

        /**
         * A bodiless 204 carrying the CORS headers, used for favicon requests and for every
         * OPTIONS preflight.
         */
        fun writeNoContentResponse(output: OutputStream) {
            output.write("HTTP/1.1 204 No Content\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Access-Control-Allow-Origin: *\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Access-Control-Allow-Methods: GET, PUT, POST, OPTIONS\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Access-Control-Allow-Headers: Content-Type\r\n".toByteArray(StandardCharsets.UTF_8))
            output.write("Connection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
            output.flush()
        }
    }
}
