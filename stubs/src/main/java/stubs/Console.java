// Part of the stand-in hosts' consoles: what both consoles do with standard input.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public interface Console {

    /** The simple names of the listeners that the plug-ins registered. */
    List<String> listeners() throws Exception;

    /** Fires the event that the line names and tells what became of it, or null for a line it does not know. */
    String handle(String line) throws Exception;

    /** Prints the listeners, then the outcome of each line read from standard input; "wait MS" sleeps. */
    static void run(Console console) throws Exception {
        System.out.println("listeners: " + String.join(", ", console.listeners()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                String[] words = line.trim().split(" ");
                if (words[0].equals("wait")) {
                    Thread.sleep(Long.parseLong(words[1]));
                    System.out.println("waited " + words[1] + " ms");
                } else {
                    String outcome = console.handle(line);
                    System.out.println(outcome == null ? "unknown line: " + line : outcome);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }
}
