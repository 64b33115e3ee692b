/*
 * Row-and-section pair whose equals and hashCode both use the two fields, so it works as a hash
 * key.
 */
package com.privotra.support;

public class Index {

    int row;
    int section;

    public Index(int row, int section) {
        this.row = row;
        this.section = section;
    }

    @Override
    public int hashCode() {
        // For example, row 1 and section 2 give 33.
        return 31 * row + section;
    }

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o instanceof Index) {
            if (this.row == ((Index) o).row && this.section == ((Index) o).section) {
                res = true;
            }
        }
        return res;
    }
}
