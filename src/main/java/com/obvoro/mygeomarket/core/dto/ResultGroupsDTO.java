package com.obvoro.mygeomarket.core.dto;

/**
 * The groups of the company (GET, or the POST that adds a group): the same body as
 * ResultCollaborationGroupDTO, a list of groups under "lists".
 */
public class ResultGroupsDTO extends ResultCollaborationGroupDTO {
}
