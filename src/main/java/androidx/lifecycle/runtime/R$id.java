package androidx.lifecycle.runtime;

public abstract class R$id {
  /**
   * Resource id; use the field, never its numeric value.
   */
  public static final int view_tree_lifecycle_owner = 2131296613;
}
