package com.obvoro.mygeomarket.core.dto;

/**
 * Answer of the POST that adds a group: the same body as ResultCollaborationGroupDTO, the groups
 * under "lists" with the new group first.
 */
public class ResultAddGroupDTO extends ResultCollaborationGroupDTO {
}
