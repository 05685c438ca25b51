/*
 * Interface for named nodes that add entries to caller-supplied content and shape lists.
 */
package app.animation;

import java.util.List;

public interface NamedNode {

    String getName();

    void collect(List<NamedNode> contents, List<NamedNode> shapes);

}
