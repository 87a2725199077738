package ffmpeg;

/** Builds an ffmpeg argument line; every appended word is preceded by one space. */
public class FfmpegCommandBuilder {

    private final StringBuilder command = new StringBuilder();

    public FfmpegCommandBuilder append(String word) {
        command.append(' ').append(word);
        return this;
    }

    @Override
    public String toString() {
        return command.toString();
    }
}
