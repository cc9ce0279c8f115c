// Stand-in for the MP3Recorder library (a device: the microphone): start() creates the file and stop()
// fills it with silent MPEG-1 Layer III frames (mono, 128 kbit/s, 44.1 kHz) for the time recorded,
// so the recording exists, lists and plays.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int FRAME_BYTES = 417;       // 144 * 128000 / 44100
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;
    private final File file;
    private long startTime;
    private boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        writeFrames(1);
        startTime = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) return;
        recording = false;
        long ms = Math.min(System.currentTimeMillis() - startTime, 10 * 60 * 1000L);
        try {
            writeFrames(Math.max(1, (int) (ms / FRAME_MS)));
        } catch (IOException ignored) {
        }
    }

    private void writeFrames(int count) throws IOException {
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;  // MPEG-1 Layer III, no CRC
        frame[2] = (byte) 0x90;  // 128 kbit/s, 44.1 kHz, no padding
        frame[3] = (byte) 0xC4;  // mono, original
        FileOutputStream out = new FileOutputStream(file);
        try {
            for (int i = 0; i < count; i++) out.write(frame);
        } finally {
            out.close();
        }
    }
}
