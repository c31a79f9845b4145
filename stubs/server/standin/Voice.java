package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in server area: the online voice (the backend's neural text-to-speech, not available
 * here). POST /api/msTtsDown with the SSML that Bizz.msTtsDown sends answers an MP3 file whose
 * length follows the spoken text, at the pace the app assumes for speech (3.5 characters a
 * second). Its frames are silent: no speech engine is rebuilt here.
 */
public final class Voice {
    /** One MPEG-1 Layer III frame header: 32 kbit/s, 32 kHz, mono; the frame is 144 bytes, 36 ms. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x18, (byte) 0xC0};
    private static final int FRAME_BYTES = 144;
    private static final double FRAME_SECONDS = 1152 / 32000.0;
    private static final double CHARACTERS_PER_SECOND = 3.5;

    Voice(StandInServer server) {
        server.page("/api/msTtsDown", ex -> {
            String ssml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String text = ssml.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").strip();
            if (text.isEmpty()) {
                StandInServer.send(ex, 400, "text/plain", "no text to speak");
                return;
            }
            byte[] audio = mp3(text);
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, audio.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(audio);
            }
        });
    }

    static byte[] mp3(String text) throws IOException {
        double seconds = text.codePointCount(0, text.length()) / CHARACTERS_PER_SECOND;
        int frames = Math.max(1, (int) Math.ceil(seconds / FRAME_SECONDS));
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * FRAME_BYTES);
        byte[] frame = new byte[FRAME_BYTES];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        for (int i = 0; i < frames; i++) out.write(frame);
        return out.toByteArray();
    }
}
