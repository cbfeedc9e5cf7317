package unnamed;

public final class Color {
    /**
     * Blends red, green and blue each from from to to by fraction, a 16.16 value where 65536 is all
     * the way.
     */
    public static int lerp(int fraction, int from, int to) {
        int rgb = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int a = from >> shift & 0xFF;
            int b = to >> shift & 0xFF;
            rgb |= (a + ((b - a) * fraction >> 16)) << shift;
        }
        return rgb;
    }
}
