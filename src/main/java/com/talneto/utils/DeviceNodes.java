/*
 * Holds the device tree as static state. saveNodes fills in each node's route and then stores the
 * list in nodes, and the find methods search any list given to them by a linear scan.
 */
package com.talneto.utils;

import com.Player.Source.TVideoFile;
import com.talneto.data.Xr1108PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's device tree and the lookups on it.
 */
public class DeviceNodes {
    public static List<Xr1108PlayNode> nodes = new ArrayList<Xr1108PlayNode>();
    /** The connect params of the device of the last record search. */
    public static String lastDeviceId;
    /** The record file chosen in the search results. */
    public static TVideoFile selectedFile;

    /**
     * Keeps the list and gives each node its route: the names from the top folder down, joined by
     * "###", such as "Shop DVR###Shop door".
     */
    public static void saveNodes(List<Xr1108PlayNode> list) {
        for (Xr1108PlayNode node : list) {
            String route = node.xrf1108getName();
            // The walk goes up by parent id until no node in the list has that id, and the check
            // against node stops a node that names itself as its parent.
            for (Xr1108PlayNode parent = findPlayNode(list, node.xrf1108getParentId()); parent != null && parent != node;
                 parent = findPlayNode(list, parent.xrf1108getParentId())) {
                route = parent.xrf1108getName() + "###" + route;
            }
            node.xrf1108setxrf1108route(route);
        }
        // Routes are set on the given nodes, and the list itself is kept rather than copied.
        nodes = list;
    }

    public static List<Xr1108PlayNode> copyNodes(List<Xr1108PlayNode> list) {
        // The new list holds the same node objects, so changes to a node show through both lists.
        return new ArrayList<Xr1108PlayNode>(list);
    }

    /** The node at the given index (a decimal string) of the list, or null. */
    public static Xr1108PlayNode findByPosition(List<Xr1108PlayNode> list, String position) {
        try {
            // A null or non-numeric text, an index out of range and a null list all throw a
            // RuntimeException, which gives null.
            return list.get(Integer.parseInt(position));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The node whose node id is the given one, or null. */
    public static Xr1108PlayNode findPlayNode(List<Xr1108PlayNode> list, String nodeId) {
        for (Xr1108PlayNode node : list) {
            // Nodes without node data or a node id are skipped, and the first match in list order
            // wins.
            if (node.node != null && node.node.dwNodeId != null && node.node.dwNodeId.equals(nodeId)) {
                return node;
            }
        }
        return null;
    }

    /** The node whose connect params are the given ones, or null. */
    public static Xr1108PlayNode findNode(List<Xr1108PlayNode> list, String deviceId) {
        for (Xr1108PlayNode node : list) {
            // A null deviceId matches nothing.
            if (deviceId != null && deviceId.equals(node.xrf1108getDeviceId())) {
                return node;
            }
        }
        return null;
    }
}
