// Stand-in for the framework's entity copying: written from how this code calls it.
package org.dalnovan.common.copy;

/**
 * The copy a copy context hands out, and whether it was already filled in.
 */
public class CreateResponse<G> {

    private final G clone;
    private final boolean alreadyPopulated;

    public CreateResponse(G clone, boolean alreadyPopulated) {
        this.clone = clone;
        this.alreadyPopulated = alreadyPopulated;
    }

    public G getClone() {
        return clone;
    }

    public boolean isAlreadyPopulated() {
        return alreadyPopulated;
    }
}
