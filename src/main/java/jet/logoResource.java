/*
 * Package-private holder of one text constant, readable only inside the jet package.
 */
package jet;

/**
 * The name the product texts start with.
 */
class logoResource {
    static final String ProductName = "Report";
}
