package app.util;

/**
 * Two-dimensional grid of bytes addressed by column x and row y, with methods to read, write and
 * print the cells.
 */
public final class BitMatrix {

    public final int width;

    public final int height;

    // Stored row by row: cells[y][x]
    public final byte[][] cells;

    /**
     * Arrays are sized height first. An x outside 0 to width-1 or a y outside 0 to height-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public BitMatrix(int width, int height) {
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return this.cells[y][x];
    }

    public void set(int x, int y, int value) {
        // The cast keeps only the low 8 bits, so 257 is stored as 1 and 255 reads back as -1.
        this.cells[y][x] = (byte) value;
    }

    public void setBit(int x, int y, boolean value) {
        this.cells[y][x] = (byte) (!value ? 0 : 1);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder((this.height * 2 * this.width) + 2);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                byte b = this.cells[y][x];
                // A cell of 0 prints " 0", 1 prints " 1", and any other value prints two spaces. A
                // 2x1 grid holding 1 and 0 prints " 1 0" and a newline.
                sb.append(b != 0 ? b != 1 ? "  " : " 1" : " 0");
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
