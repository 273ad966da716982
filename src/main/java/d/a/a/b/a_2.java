package d.a.a.b;

/** The base class of PermissionUtils; it holds nothing of its own. */
public class a_2 {
}
