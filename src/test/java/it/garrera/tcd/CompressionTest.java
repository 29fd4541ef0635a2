/*
 * Round-trips fixed sample data through two compressor and decompressor pairs. It checks that
 * every sample comes back byte for byte: at each of four multilevel settings, and through the
 * ASCII pair after dropping a few leading bytes.
 */
package it.garrera.tcd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import it.garrera.tcd.comp.ASCIIBaseCompression;
import it.garrera.tcd.comp.MultiLevelCompression;
import it.garrera.tcd.decomp.ASCIIBaseDecompression;
import it.garrera.tcd.decomp.MultiLevelDecompression;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The compression pairs give back their input, on text and on random data.
 */
public class CompressionTest {

    /**
     * Random(7) makes the random samples the same on every run; the samples are about 2000 lines
     * of ASCII text, 70001 and 5 random bytes, and an empty array.
     */
    static byte[][] samples() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) text.append("line ").append(i).append(" of plain text\n");
        Random random = new Random(7);
        byte[][] samples = new byte[][] {text.toString().getBytes(StandardCharsets.US_ASCII), new byte[70001], new byte[5], new byte[0]};
        random.nextBytes(samples[1]);
        random.nextBytes(samples[2]);
        return samples;
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1, 2, 3})
    public void multiLevelRoundTrip(int level) throws Throwable {
        MultiLevelCompression mlc = new MultiLevelCompression();
        // The same compressor is used for every sample, but each decompression gets a new
        // decompressor.
        mlc.setFlagCompressionMethod(level);
        for (byte[] sample : samples()) {
            assertArrayEquals(sample, new MultiLevelDecompression().multilevelDecompression(mlc.multilevelCompression(sample)));
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1, 2, 3})
    public void asciiBaseRoundTrip(int offset) throws Throwable {
        for (byte[] sample : samples()) {
            // Math.min keeps from within the array, since copyOfRange throws when from exceeds the
            // length. With offset 3, the 5-byte sample keeps 2 bytes and the empty sample stays
            // empty.
            byte[] part = java.util.Arrays.copyOfRange(sample, Math.min(offset, sample.length), sample.length);
            assertArrayEquals(part, new ASCIIBaseDecompression().ASCIIBaseDecompression(new ASCIIBaseCompression().ASCIIBaseCompression(part)));
        }
    }
}
