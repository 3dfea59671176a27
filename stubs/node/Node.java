// Stands in for the engine: the entity interface of the scene graph.
package node;

public interface Node {

	void setParent(Node parent);
}
