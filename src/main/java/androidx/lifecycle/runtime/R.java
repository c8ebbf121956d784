package androidx.lifecycle.runtime;

public final class R {
  public abstract static class id {
    /**
     * Resource id; use the field, never its numeric value.
     */
    public static final int view_tree_lifecycle_owner = 2131296613;
  }
}
