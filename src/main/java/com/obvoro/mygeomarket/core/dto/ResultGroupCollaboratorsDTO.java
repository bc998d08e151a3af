package com.obvoro.mygeomarket.core.dto;

/**
 * The collaborators of one group: the same body as ResultCollaboratorsDTO, a list under
 * "collaborators".
 */
public class ResultGroupCollaboratorsDTO extends ResultCollaboratorsDTO {
}
