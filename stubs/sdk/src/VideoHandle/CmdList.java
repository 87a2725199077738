// Stand-in for EpMedia's VideoHandle.CmdList: the words of an ffmpeg command line.
package VideoHandle;

import java.util.ArrayList;

/** Builds an ffmpeg argument line; every appended word is preceded by one space. */
public class CmdList extends ArrayList<String> {

    public CmdList append(String word) {
        add(word);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder command = new StringBuilder();
        for (String word : this) {
            command.append(' ').append(word);
        }
        return command.toString();
    }
}
