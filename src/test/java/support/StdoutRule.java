/*
 * A JUnit rule that tees System.out. before swaps in a stream that writes every byte both to an
 * in-memory buffer and to the stream that was there, and after puts the old stream back.
 * linesStartingWith searches everything recorded in between.
 */
package support;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what a test prints (the stand-ins print what reaches Unity) while still printing it.
 */
public class StdoutRule extends ExternalResource {

    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    /**
     * Kept so after can restore it; the tee writes through its own final copy.
     */
    private PrintStream original;

    @Override
    protected void before() {
        original = System.out;
        final PrintStream through = original;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                // Byte by byte, so the record and the console get the same bytes in the same
                // order.
                recorded.write(b);
                through.write(b);
            }
        }, true));
    }

    @Override
    protected void after() {
        System.setOut(original);
    }

    public synchronized List<String> linesStartingWith(String... prefixes) {
        List<String> lines = new ArrayList<>();
        // The whole record is split again on every call, so results cover everything printed so
        // far, in print order.
        for (String line : recorded.toString().split("\n")) {
            for (String prefix : prefixes) {
                if (line.startsWith(prefix)) {
                    lines.add(line);
                    // A line matching several prefixes is added once; with no prefixes the list is
                    // empty.
                    break;
                }
            }
        }
        return lines;
    }
}
