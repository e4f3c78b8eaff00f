// Replacement for the cloud speech recogniser (a service that cannot be had): turns the audio into
// 16 kHz mono wav with the system's ffmpeg, hands it to pocketsphinx (English model), and answers
// in the cloud's JSON shape: Response.Result with the text, or Response.Error when nothing is heard
// or the file cannot be read.
package speech;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CloudSpeechRecognizer {

    public static String recognize(String audioPath) {
        JsonObject response = new JsonObject();
        response.addProperty("RequestId", UUID.randomUUID().toString());
        String text = null;
        File wav = null;
        try {
            wav = File.createTempFile("asr", ".wav");
            if (run("ffmpeg", "-y", "-nostdin", "-loglevel", "error", "-i", audioPath, "-ar", "16000", "-ac", "1", wav.getAbsolutePath()) != null) {
                text = run("pocketsphinx_continuous", "-infile", wav.getAbsolutePath(), "-logfn", "/dev/null");
            }
        } catch (IOException | InterruptedException e) {
            text = null;
        } finally {
            if (wav != null) wav.delete();
        }
        if (text == null || text.trim().isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("Code", text == null ? "FailedOperation.ErrorDecodeAudio" : "FailedOperation.NoSpeech");
            error.addProperty("Message", text == null ? "音频无法读取" : "未识别到语音");
            response.add("Error", error);
        } else {
            response.addProperty("Result", text.trim().replaceAll("\\s+", " "));
        }
        JsonObject root = new JsonObject();
        root.add("Response", response);
        return root.toString();
    }

    /**
     * The program's output, or null when it failed.
     */
    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor() == 0 ? out : null;
    }
}
