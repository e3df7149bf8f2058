/** Stand-ins for outside code that no registry serves; each file says at its top what it stands in for. */
package stubs;
